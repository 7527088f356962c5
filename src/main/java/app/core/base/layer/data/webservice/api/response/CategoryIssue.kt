/*
 * Pairs a category's id and optional name with its latest issue.
 */
package app.core.base.layer.data.webservice.api.response

data class CategoryIssue(val id: Int, val name: String?, val latestIssue: Recommendation)
