package reader.newsstand.app.base.domain.repository.api

import app.webservice.client.ZenithApiClient
import com.app.baseapplication.common.data.network.model.dto.Subscription
import com.calnovo.baseapplication.common.data.webservice.configuration.api.CommerceApi
import core.coroutines.execute
import core.shared.app.features.presentation.payment.model.UserPaymentProfile
import reader.newsstand.shared.data.repository.user.UserManagerRepository

/**
 * The signed-in reader's payment method, subscriptions and purchases on the backend.
 */
class CommerceApiRepository(retrofitAdapter: ZenithApiClient, private val userManagerRepository: UserManagerRepository) {
    private val commerceApi: CommerceApi = retrofitAdapter.commerceService

    private val userId: String
        get() = checkNotNull(userManagerRepository.getUserId()) { "Not signed in" }

    suspend fun getPaymentProfile(): UserPaymentProfile? = execute { commerceApi.getPaymentProfile(userId) }

    suspend fun deletePaymentProfile(profileId: Long) {
        execute { commerceApi.deletePaymentProfile(userId, profileId) }
    }

    /**
     * Records a purchase the store was paid for; the backend adds what it buys to the library.
     */
    suspend fun recordPurchase(purchase: Map<String, Int?>) {
        execute { commerceApi.recordPurchase(userId, purchase) }
    }

    /**
     * Charges the reader's payment profile and records the purchase once paid: true when paid.
     */
    suspend fun charge(purchase: Map<String, Int?>): Boolean = execute { commerceApi.charge(userId, purchase) }

    suspend fun getAutoRenewableSubscriptions(): List<Subscription> = execute { commerceApi.getSubscriptions(userId, true) }
}
