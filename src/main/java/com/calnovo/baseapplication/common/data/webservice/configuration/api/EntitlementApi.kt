/*
 * Retrofit calls on a user's library: fetch its issues, set one issue's archived flag with a PUT
 * that carries the flag as a query parameter, or delete one issue. Every path is built from the
 * user id and, where needed, the issue id.
 */
package com.calnovo.baseapplication.common.data.webservice.configuration.api

import app.webservice.model.response.ZenithResponse
import lib.app.base.main.presentation.issue.model.IssueItem
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface EntitlementApi {
    @GET("users/{userId}/library")
    suspend fun getLibrary(@Path("userId") userId: String): ZenithResponse<List<IssueItem>>

    @PUT("users/{userId}/library/{issueId}")
    suspend fun setArchived(
        @Path("userId") userId: String,
        @Path("issueId") issueId: Int,
        @Query("archived") archived: Boolean
    ): ZenithResponse<Any>

    @DELETE("users/{userId}/library/{issueId}")
    suspend fun remove(@Path("userId") userId: String, @Path("issueId") issueId: Int): ZenithResponse<Any>
}
