/*
 * Suspending reads of the article tabs, given a latestNews flag, and of one page of articles for a
 * tab id.
 */
package app.domain.repository

import app.core.base.layer.data.webservice.api.response.ArticleResponse
import app.shared.base.presentation.common.story.model.ArticlesTab

interface LatestNewsRepository {
    suspend fun getTabs(latestNews: Boolean): List<ArticlesTab>

    suspend fun getArticles(tabId: String, page: Int): List<ArticleResponse>
}
