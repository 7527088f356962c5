/*
 * Retrofit calls for catalog data: the newsstand list, and per newsstand its home, search,
 * category issues, issue details and table of contents, plus a publication's products. Two calls
 * sit outside the newsstand path: a user's compact list and the recommendations feed, which also
 * takes posted events. Each suspends and returns the shared response wrapper around its payload.
 */
package com.calnovo.baseapplication.common.data.webservice.configuration.api

import app.core.base.layer.data.webservice.api.response.CategoryIssue
import app.core.base.layer.data.webservice.api.response.HomeResponse
import app.core.base.layer.data.webservice.api.response.IssueDetails
import app.core.base.layer.data.webservice.api.response.ListItem
import app.core.base.layer.data.webservice.api.response.Recommendation
import app.core.base.layer.domain.model.Newsstand
import app.webservice.model.response.ZenithResponse
import com.app.baseapplication.common.data.network.model.dto.Subscription
import com.app.baseapplication.common.domain.model.IssueTocInformationList
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface NewsstandsApi {
    @GET("newsstands")
    suspend fun getNewsstands(): ZenithResponse<List<Newsstand>>

    @GET("newsstands/{newsstandId}/home")
    suspend fun getHome(@Path("newsstandId") newsstandId: Int): ZenithResponse<HomeResponse>

    /**
     * The search text goes out as the q query parameter, URL-encoded by Retrofit.
     */
    @GET("newsstands/{newsstandId}/search")
    suspend fun search(@Path("newsstandId") newsstandId: Int, @Query("q") query: String): ZenithResponse<List<Recommendation>>

    @GET("newsstands/{newsstandId}/categories/{categoryId}/issues")
    suspend fun getCategoryIssues(
        @Path("newsstandId") newsstandId: Int,
        @Path("categoryId") categoryId: String
    ): ZenithResponse<List<CategoryIssue>>

    @GET("newsstands/{newsstandId}/issues/{issueId}")
    suspend fun getIssueDetails(@Path("newsstandId") newsstandId: Int, @Path("issueId") issueId: Int): ZenithResponse<IssueDetails>

    @GET("newsstands/{newsstandId}/issues/{issueId}/toc")
    suspend fun getIssueToc(@Path("newsstandId") newsstandId: Int, @Path("issueId") issueId: Int): ZenithResponse<IssueTocInformationList>

    /**
     * A null issueId is left out of the URL by Retrofit, so the request then names only the
     * newsstand and the publication.
     */
    @GET("newsstands/{newsstandId}/publications/{publicationId}/products")
    suspend fun getProducts(
        @Path("newsstandId") newsstandId: Int,
        @Path("publicationId") publicationId: Int,
        @Query("issueId") issueId: Int?
    ): ZenithResponse<List<Subscription>>

    /**
     * Addressed by user id and list code rather than by newsstand; a null campaignCode drops the
     * campaign_code parameter from the URL.
     */
    @GET("users/{userId}/lists/{listCode}")
    suspend fun getCompactList(
        @Path("userId") userId: String,
        @Path("listCode") listCode: String,
        @Query("type") itemType: String,
        @Query("campaign_code") campaignCode: String?
    ): ZenithResponse<List<ListItem<Any>>>

    /**
     * offset and recNum travel as plain query values, so callers choose the paging window
     * themselves.
     */
    @GET("recommendations")
    suspend fun getRecommendations(
        @Query("publicationId") publicationId: Int,
        @Query("recNum") recNum: Int,
        @Query("offset") offset: Int,
        @Query("scenario") scenario: String
    ): ZenithResponse<List<Recommendation>>

    /**
     * The event is a flat string-to-string map posted as the request body; the reply payload is
     * untyped.
     */
    @POST("recommendations/events")
    suspend fun trackRecommendationEvent(@Body event: Map<String, String>): ZenithResponse<Any>
}
