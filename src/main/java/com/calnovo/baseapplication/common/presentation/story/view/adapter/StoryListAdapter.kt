/*
 * Shows StoryView items as story cards in a RecyclerView, with shimmer placeholders described by
 * the ShimmerLoadingAdapter properties. The base adapter calls the create and bind hooks. Binding
 * derives the subtitle, byline and reading-time texts from fallback chains and reports taps to an
 * optional listener with the story and its position.
 */
package com.calnovo.baseapplication.common.presentation.story.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.shared.base.presentation.common.story.model.StoryView
import app.shared.common.presentation.util.DateUtils
import com.audiencemedia.app428.R
import com.calnovo.baseapplication.common.presentation.common.view.StoryViewHolder
import com.calnovo.baseapplication.common.presentation.common.view.adapter.BaseDataAdapter
import com.calnovo.common.presentation.view.ShimmerLoadingAdapter

class StoryListAdapter(context: Context?, data: List<StoryView>, private val onClickIssueItemListener: OnClickIssueItemListener?): BaseDataAdapter<StoryView, RecyclerView.ViewHolder>(context, data), ShimmerLoadingAdapter {

    /**
     * Read from the list_child_count integer resource on each access.
     */
    override val shimmerItemAmount: Int
        get() = context.resources.getInteger(R.integer.list_child_count)

    override val shimmerLayoutId: Int = R.layout.feature_article_item_ghost_mode

    override val shimmerSpanCount: Int? = null

    override fun onBindDataViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        (viewHolder as StoryViewHolder).run { bindStoryViewHolder(this, item, position) }
    }

    override fun onCreateDataViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return StoryViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.story_recycler_item, parent, false)
        )
    }

    private fun bindStoryViewHolder(holder: StoryViewHolder, storyView: StoryView, position: Int) {
        val defaultSubtitle: String = when {
            storyView.subtitle.isNotEmpty() -> storyView.subtitle
            storyView.category.isNotEmpty() -> storyView.category
            else -> context.getString(R.string.in_this_issue_title)
        }

        // A related issue wins over the author: publication "Weekly" with issue "No. 12" gives
        // "Weekly - No. 12". With neither, the byline is empty.
        val defaultAuthor: String = when {
            storyView.relatedIssue != null -> "${storyView.relatedIssue.publicationName} - ${storyView.relatedIssue.issueName}"
            storyView.author.isNotEmpty() -> storyView.author
            else -> ""
        }

        // A reading time of 5 shows as "5" followed by the product_minutes text. A null or zero
        // time falls back to the formatted publication date, and to an empty string when
        // formatting yields null.
        val defaultReadingTime: String = when {
            storyView.readingTime != null && storyView.readingTime > 0 -> "${storyView.readingTime} ${context.resources.getString(R.string.product_minutes)}"
            else -> DateUtils.formatDate(storyView.publicationDate) ?: ""
        }

        holder.setup(
            author = defaultAuthor,
            coverUrl = storyView.image,
            title = storyView.title,
            subtitle = defaultSubtitle,
            description = storyView.excerpt ?: "",
            readingTime = defaultReadingTime,
            allowLines = 3,
            radius = 10
        )
        // The position is the one captured at bind time. With no listener, a tap does nothing.
        holder.itemView.setOnClickListener {
            onClickIssueItemListener?.onClickIssueItem(storyView, position)
        }
    }

    interface OnClickIssueItemListener {
        fun onClickIssueItem(item: StoryView, position: Int)
    }
}
