package data.repository

import com.audiencemedia.app428.R
import data.repository.resources.ResourcesRepository

/**
 * The app's feature switches, set in its resources (res/values/config.xml).
 */
class ConfigurationRepository(private val resourcesRepository: ResourcesRepository) {
    fun isNewsstandDisabled(): Boolean = resourcesRepository.getBoolean(R.bool.newsstand_disabled)

    fun handlesGooglePurchase(): Boolean = resourcesRepository.getBoolean(R.bool.handles_google_purchase)

    fun hasBranchIo(): Boolean = resourcesRepository.getBoolean(R.bool.has_branch_io)

    fun isCalnovoProject(): Boolean = resourcesRepository.getBoolean(R.bool.is_calnovo_project)

    fun areRecommendationsEnabled(): Boolean = resourcesRepository.getBoolean(R.bool.recommendations_enabled)
}
