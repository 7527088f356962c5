/*
 * Boolean feature switches, each read from the bool resource of matching name through
 * ResourcesRepository. Nothing is cached here, so every call reads the resource again, resolved
 * for the current configuration.
 */
package data.repository

import com.audiencemedia.app428.R
import data.repository.resources.ResourcesRepository

/**
 * The app's feature switches, set in its resources (res/values/config.xml).
 */
class ConfigurationRepository(private val resourcesRepository: ResourcesRepository) {
    /**
     * Note the polarity: true from newsstand_disabled means the newsstand is off, while the other
     * getters read true as enabled or present.
     */
    fun isNewsstandDisabled(): Boolean = resourcesRepository.getBoolean(R.bool.newsstand_disabled)

    /**
     * This and google_iap_supported are separate resources; each getter reads only its own.
     */
    fun handlesGooglePurchase(): Boolean = resourcesRepository.getBoolean(R.bool.handles_google_purchase)

    fun hasBranchIo(): Boolean = resourcesRepository.getBoolean(R.bool.has_branch_io)

    fun isCalnovoProject(): Boolean = resourcesRepository.getBoolean(R.bool.is_calnovo_project)

    fun isFavoritesEnabled(): Boolean = resourcesRepository.getBoolean(R.bool.favorites_enabled)

    fun isGoogleIapSupported(): Boolean = resourcesRepository.getBoolean(R.bool.google_iap_supported)

    fun isBraintreeSupported(): Boolean = resourcesRepository.getBoolean(R.bool.braintree_supported)

    fun isPaypalSupported(): Boolean = resourcesRepository.getBoolean(R.bool.paypal_supported)

    fun isInternationalStoresEnabled(): Boolean = resourcesRepository.getBoolean(R.bool.international_stores_enabled)

    fun isExternalLinkEnabled(): Boolean = resourcesRepository.getBoolean(R.bool.external_link_enabled)

    fun isLatestNewsIncluded(): Boolean = resourcesRepository.getBoolean(R.bool.latest_news_included)

    fun hasGigya(): Boolean = resourcesRepository.getBoolean(R.bool.has_gigya)

    fun areRecommendationsEnabled(): Boolean = resourcesRepository.getBoolean(R.bool.recommendations_enabled)
}
