/*
 * Serves tabs and their articles from the web API. The API object is taken from the client once,
 * at construction. Each request is wrapped in the coroutine helper execute. Articles are fetched
 * for one tab id and one page number at a time.
 */
package app.webservice

import app.core.base.layer.data.webservice.api.response.ArticleResponse
import app.domain.repository.LatestNewsRepository
import app.shared.base.presentation.common.story.model.ArticlesTab
import app.webservice.client.ZenithApiClient
import com.calnovo.baseapplication.common.data.webservice.configuration.api.LatestNewsApi
import core.coroutines.execute

class LatestNewsApiRepositoryImpl(retrofitAdapter: ZenithApiClient) : LatestNewsRepository {

    private val latestNewsApi: LatestNewsApi = retrofitAdapter.latestNewsApi

    override suspend fun getTabs(latestNews: Boolean): List<ArticlesTab> = execute { latestNewsApi.getTabs(latestNews) }

    override suspend fun getArticles(tabId: String, page: Int): List<ArticleResponse> =
        execute { latestNewsApi.getArticles(tabId, page) }
}
