/*
 * Models the home lists a storefront shows: Section holds the shared id, code, name and type, and
 * each subclass carries one kind of list.
 */
package app.core.base.layer.domain.model

import app.core.base.layer.presentation.catalog.model.RecommendationItem

/**
 * One home list as the storefront shows it.
 */
sealed class Section {
    /**
     * Starts at -1; no subclass constructor sets it, so it is assigned after creation.
     */
    var id: Int = -1
    var code: String? = null
    var name: String? = null
    var type: String? = null
}

class IssueSection(val issues: List<RecommendationItem>) : Section()

class RecommendationSection(val recommendations: List<RecommendationItem>) : Section()

class ArticleSection(val articles: List<Article>) : Section()

class BannerSection(val banners: List<Banner>) : Section()
