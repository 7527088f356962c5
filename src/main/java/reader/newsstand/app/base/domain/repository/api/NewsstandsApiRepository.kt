/*
 * Maps each catalog endpoint onto a suspend function. Every method passes its arguments unchanged
 * to the newsstand service and runs the call through execute. Most calls are scoped by a newsstand
 * id, which callers read from the database repository. getNewsstands takes no id at all, while
 * recommendations, their events and the compact list take a publication or user id instead.
 */
package reader.newsstand.app.base.domain.repository.api

import app.core.base.layer.data.webservice.api.response.CategoryIssue
import app.core.base.layer.data.webservice.api.response.HomeResponse
import app.core.base.layer.data.webservice.api.response.IssueDetails
import app.core.base.layer.data.webservice.api.response.ListItem
import app.core.base.layer.data.webservice.api.response.Recommendation
import app.core.base.layer.domain.model.Newsstand
import app.webservice.client.ZenithApiClient
import com.app.baseapplication.common.data.network.model.dto.Subscription
import com.app.baseapplication.common.domain.model.IssueTocInformationList
import com.calnovo.baseapplication.common.data.webservice.configuration.api.NewsstandsApi
import core.coroutines.execute

/**
 * The catalog of a newsstand on the Zenith backend.
 */
class NewsstandsApiRepository(retrofitAdapter: ZenithApiClient) {
    /**
     * Fetched once at construction and shared by every method.
     */
    private val newsstandsApi: NewsstandsApi = retrofitAdapter.newsstandService

    suspend fun getNewsstands(): List<Newsstand> = execute { newsstandsApi.getNewsstands() }

    suspend fun getHome(newsstandId: Int): HomeResponse = execute { newsstandsApi.getHome(newsstandId) }

    suspend fun search(newsstandId: Int, query: String): List<Recommendation> = execute { newsstandsApi.search(newsstandId, query) }

    suspend fun getIssueTocInformationList(newsstandId: Int, issueId: Int): IssueTocInformationList =
        execute { newsstandsApi.getIssueToc(newsstandId, issueId) }

    suspend fun getIssueDetails(newsstandId: Int, issueId: Int): IssueDetails = execute { newsstandsApi.getIssueDetails(newsstandId, issueId) }

    suspend fun getCategoryIssues(newsstandId: Int, categoryId: String): List<CategoryIssue> =
        execute { newsstandsApi.getCategoryIssues(newsstandId, categoryId) }

    /**
     * issueId may be null and is passed through as it is.
     */
    suspend fun getProducts(newsstandId: Int, publicationId: Int, issueId: Int?): List<Subscription> =
        execute { newsstandsApi.getProducts(newsstandId, publicationId, issueId) }

    /**
     * campaignCode may be null and is passed through unchanged.
     */
    suspend fun getCompactList(userId: String, listCode: String, itemType: String, campaignCode: String?): List<ListItem<Any>> =
        execute { newsstandsApi.getCompactList(userId, listCode, itemType, campaignCode) }

    /**
     * Arguments go through in this order; RecommendationsInteractor's offSet arrives here as
     * offset.
     */
    suspend fun getRecommendations(publicationId: Int, recNum: Int, offset: Int, scenario: String): List<Recommendation> =
        execute { newsstandsApi.getRecommendations(publicationId, recNum, offset, scenario) }

    /**
     * The map is the flat event built by RecommendationsInteractor; callers get no result back.
     */
    suspend fun trackRecommendationEvent(event: Map<String, String>) {
        execute { newsstandsApi.trackRecommendationEvent(event) }
    }
}
