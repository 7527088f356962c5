/*
 * Retrofit login call: posts the credentials map as the body to auth/login, returning the session
 * in the shared response wrapper.
 */
package com.calnovo.baseapplication.common.data.webservice.configuration.api

import app.webservice.model.response.ZenithResponse
import reader.newsstand.shared.data.repository.user.Session
import retrofit2.http.Body
import retrofit2.http.POST

interface AuthenticationApi {
    @POST("auth/login")
    suspend fun login(@Body credentials: Map<String, String>): ZenithResponse<Session>
}
