/*
 * One Retrofit call fetching the minimum core version from settings/min-core-version.
 */
package com.calnovo.baseapplication.common.data.webservice.configuration.api

import app.webservice.model.response.MinCoreVersion
import app.webservice.model.response.ZenithResponse
import retrofit2.http.GET

interface SettingsApi {
    @GET("settings/min-core-version")
    suspend fun getMinCoreVersion(): ZenithResponse<MinCoreVersion>
}
