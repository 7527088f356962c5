package app.core.base.layer.data.webservice.api.response

/**
 * What the catalog says of an issue beyond its card: its description and its publication's
 * category, if any.
 */
data class IssueDetails(val description: String?, val category: IssueCategory?)

data class IssueCategory(val id: String, val name: String)
