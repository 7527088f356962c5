/*
 * Shows recommendation items as issue cards inflated from issue_card_item, starting empty until
 * setItems or addItems supplies data. It doesn't implement ShimmerLoadingAdapter, so isLoading
 * only triggers a redraw and every row is a data row.
 */
package com.calnovo.baseapplication.common.presentation.common.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.base.layer.presentation.catalog.model.RecommendationItem
import com.audiencemedia.app428.R

/**
 * Issue cards: the cover's placeholder (its URL as the tag), the issue and its publication.
 */
class IssueCardAdapter(context: Context?, private val onClick: (RecommendationItem, Int) -> Unit) :
    BaseDataAdapter<RecommendationItem, RecyclerView.ViewHolder>(context, listOf()) {

    override fun onCreateDataViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.issue_card_item, parent, false)) {}

    override fun onBindDataViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val issue = getItem(position)
        viewHolder.itemView.apply {
            findViewById<TextView>(R.id.issue_name).text = issue.issueName
            findViewById<TextView>(R.id.issue_publication).text = issue.publicationName
            findViewById<android.view.View>(R.id.issue_cover).tag = issue.coverImage
            // The click reports the item together with the position it was bound at.
            setOnClickListener { onClick(issue, position) }
        }
    }
}
