/*
 * Display model of one story. The linked issue, reading time, publication date and excerpt may be
 * absent.
 */
package app.shared.base.presentation.common.story.model

import app.core.base.layer.presentation.catalog.model.RecommendationItem
import java.util.Date

data class StoryView(
    val id: Int,
    val title: String,
    val subtitle: String,
    val category: String,
    val author: String,
    val relatedIssue: RecommendationItem?,
    val readingTime: Long?,
    val publicationDate: Date?,
    val image: String,
    val excerpt: String?
)
