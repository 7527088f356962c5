package lib.app.base.main.presentation.issue.model

/**
 * An issue in the reader's library.
 */
data class IssueItem(
    val issueId: Int,
    val publicationId: Int,
    val issueName: String,
    val publicationName: String,
    val archived: Boolean,
    val bookmarked: Boolean,
    val purchaseDate: String
)
