package app.domain.repository

import app.core.base.layer.data.webservice.api.response.ArticleResponse
import app.shared.base.presentation.common.story.model.ArticlesTab

interface LatestNewsRepository {
    /**
     * The tabs last loaded for that kind, or null before the first load.
     */
    fun getCachedTabs(latestNews: Boolean): List<ArticlesTab>?

    suspend fun getTabs(latestNews: Boolean): List<ArticlesTab>

    suspend fun getArticles(tabId: String, page: Int): List<ArticleResponse>
}
