/*
 * The featured article a screen uses; every field but extroText and relatedIssue is non-null,
 * unlike the same-named fields of ArticleResponse.
 */
package app.core.base.layer.presentation.article.model

import app.core.base.layer.presentation.catalog.model.RecommendationItem

data class FeaturedArticle(
    val id: Int,
    val title: String,
    val summary: String,
    val image: String,
    val authors: String,
    val extroText: String?,
    val relatedIssue: RecommendationItem?,
    val section: String,
    val description: String,
    val subtitle: String,
    val readingTime: Long,
    val rank: Int,
    val openTime: Long
)
