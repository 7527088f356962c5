package app.core.base.layer.data.webservice.api.response

/**
 * An issue as the catalog serves it, with its publication.
 */
data class Recommendation(
    val id: Int,
    val publicationId: String,
    val name: String?,
    val coverImage: String?,
    val publication: PublicationResponse
)

data class PublicationResponse(val id: Int, val name: String?)
