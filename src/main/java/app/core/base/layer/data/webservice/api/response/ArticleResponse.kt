/*
 * Holds the article records of an API response: ArticleResponse carries an article's text, image,
 * timing and rank, and RelatedIssueResponse names its issue and publication; only id, title,
 * summary and the two issue ids are non-null.
 */
package app.core.base.layer.data.webservice.api.response

/**
 * NewsstandsConverter destructures the first 13 components: keep their order.
 */
data class ArticleResponse(
    val id: Int,
    val title: String,
    val summary: String,
    val image: String?,
    val authors: String?,
    val extroText: String?,
    val relatedIssue: RelatedIssueResponse?,
    val section: String?,
    val description: String?,
    val subtitle: String?,
    val readingTime: Long?,
    val rank: Int?,
    val openTime: Long?
)

data class RelatedIssueResponse(
    val issueId: Int,
    val publicationId: Int,
    val issueName: String?,
    val publicationName: String?
)
