/*
 * A suspending fetch of the MinCoreVersion setting.
 */
package app.domain.repository

import app.webservice.model.response.MinCoreVersion

interface SettingsRepository {
    suspend fun getMinCoreVersion(): MinCoreVersion
}
