/*
 * The newsstand as a screen shows it, field for field the same as Newsstand.
 */
package app.core.base.layer.presentation.newsstand.model

data class NewsstandView(
    val id: Int,
    val projectId: Int,
    val type: String?,
    val name: String?,
    val internalName: String?,
    val catalogId: Int,
    val currencyCode: String?,
    val localeCode: String,
    val languageCode: String?
)
