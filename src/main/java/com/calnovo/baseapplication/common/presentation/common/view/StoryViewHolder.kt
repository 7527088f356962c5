/*
 * Binds one story row on each setup call: five text views get their strings, the description is
 * capped at allowLines lines, and the cover is clipped to a rounded rectangle.
 */
package com.calnovo.baseapplication.common.presentation.common.view

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.audiencemedia.app428.R

/**
 * A story row. The cover shows its placeholder: images are not fetched here, the URL is kept as
 * the cover's tag.
 */
class StoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun setup(
        author: String,
        coverUrl: String,
        title: String,
        subtitle: String,
        description: String,
        readingTime: String,
        allowLines: Int,
        radius: Int
    ) {
        itemView.findViewById<TextView>(R.id.story_author).text = author
        itemView.findViewById<TextView>(R.id.story_title).text = title
        itemView.findViewById<TextView>(R.id.story_subtitle).text = subtitle
        itemView.findViewById<TextView>(R.id.story_description).apply {
            text = description
            maxLines = allowLines
        }
        itemView.findViewById<TextView>(R.id.story_reading_time).text = readingTime
        // A new outline provider is set on every bind, capturing this call's radius.
        itemView.findViewById<ImageView>(R.id.story_cover).apply {
            tag = coverUrl
            clipToOutline = true
            outlineProvider = object : ViewOutlineProvider() {
                // The outline uses the view's size at the moment it is asked for, so the rounding
                // follows later size changes; the radius is in pixels, and 0 gives square corners.
                override fun getOutline(view: View, outline: Outline) =
                    outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
            }
        }
    }
}
