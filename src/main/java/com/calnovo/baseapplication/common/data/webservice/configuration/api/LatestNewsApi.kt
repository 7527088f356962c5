/*
 * Retrofit calls for explore tabs: the tab list, with latestNews sent as a query flag, then one
 * tab's articles a page at a time, the page number sent as the page query.
 */
package com.calnovo.baseapplication.common.data.webservice.configuration.api

import app.core.base.layer.data.webservice.api.response.ArticleResponse
import app.shared.base.presentation.common.story.model.ArticlesTab
import app.webservice.model.response.ZenithResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface LatestNewsApi {
    @GET("explore/tabs")
    suspend fun getTabs(@Query("latestNews") latestNews: Boolean): ZenithResponse<List<ArticlesTab>>

    @GET("explore/tabs/{tabId}/articles")
    suspend fun getArticles(@Path("tabId") tabId: String, @Query("page") page: Int): ZenithResponse<List<ArticleResponse>>
}
