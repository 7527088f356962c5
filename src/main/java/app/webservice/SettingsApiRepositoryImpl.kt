/*
 * Implements the settings repository by calling the settings API that the shared web service
 * client built. The call runs through the execute helper rather than directly.
 */
package app.webservice

import app.domain.repository.SettingsRepository
import app.webservice.client.ZenithApiClient
import app.webservice.model.response.MinCoreVersion
import com.calnovo.baseapplication.common.data.webservice.configuration.api.SettingsApi
import core.coroutines.execute
import javax.inject.Inject

class SettingsApiRepositoryImpl @Inject constructor(retrofitAdapter: ZenithApiClient) : SettingsRepository {

    private val settingsApi: SettingsApi = retrofitAdapter.settingsService

    override suspend fun getMinCoreVersion(): MinCoreVersion {
        return execute {
            settingsApi.getMinCoreVersion()
        }
    }
}
