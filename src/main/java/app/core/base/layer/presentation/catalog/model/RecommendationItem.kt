/*
 * An issue card item, Serializable so it can be stored in an Intent or Bundle, with isSelected
 * mutable.
 */
package app.core.base.layer.presentation.catalog.model

import java.io.Serializable

data class RecommendationItem(
    val issueId: Int,
    val publicationId: Int,
    val issueName: String?,
    val coverImage: String?,
    val publicationName: String?,
    val followedItemId: Int?,
    var isSelected: Boolean
) : Serializable
