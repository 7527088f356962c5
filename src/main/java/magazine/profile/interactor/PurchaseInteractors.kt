package magazine.profile.interactor

import app.core.base.layer.data.webservice.api.response.IssueDetails
import com.app.baseapplication.common.data.network.model.dto.Subscription
import lib.analytics.AnalyticsTracker
import reader.newsstand.app.base.domain.repository.api.CommerceApiRepository
import reader.newsstand.app.base.domain.repository.api.NewsstandsApiRepository
import reader.newsstand.app.base.domain.repository.billing.GoogleIapRepository
import reader.newsstand.app.base.domain.repository.database.NewsstandsDatabaseRepository

/**
 * The products (single issue and subscriptions) on sale for a publication in the current
 * newsstand, with their prices, and an issue's details there.
 */
class ProductPriceInteractor(
    private val newsstandsDatabaseRepository: NewsstandsDatabaseRepository,
    private val newsstandsApiRepository: NewsstandsApiRepository
) {
    suspend fun getProducts(publicationId: Int, issueId: Int?): List<Subscription> =
        newsstandsApiRepository.getProducts(newsstandsDatabaseRepository.getCurrentNewsstand().id, publicationId, issueId)

    suspend fun getIssueDetails(issueId: Int): IssueDetails =
        newsstandsApiRepository.getIssueDetails(newsstandsDatabaseRepository.getCurrentNewsstand().id, issueId)
}

/**
 * Buys a product through the store, recorded on the backend once paid, or else through the
 * backend's charge on the reader's payment profile: true once paid, null without a payment profile.
 */
class PurchaseInteractor(private val googleIapRepository: GoogleIapRepository, private val commerceApiRepository: CommerceApiRepository) {
    suspend fun purchase(product: Subscription, publicationId: Int, issueId: Int?, googlePurchase: Boolean): Boolean? {
        val purchase = mapOf("productId" to product.product.id, "publicationId" to publicationId, "issueId" to issueId)
        if (!googlePurchase) return commerceApiRepository.getPaymentProfile()?.let { commerceApiRepository.charge(purchase) }
        return googleIapRepository.purchase(product.prices?.firstOrNull()?.storeSku ?: product.product.id.toString())
            .also { if (it) commerceApiRepository.recordPurchase(purchase) }
    }
}

class ErrorLogRepository {
    fun logError(tag: String, throwable: Throwable) {
        AnalyticsTracker.logError(tag, throwable.message.orEmpty(), throwable)
    }
}

// The purchase screen's component builds these too; the purchase flow here asks nothing of them.
class AuthenticationConfigurationInteractor

class CountryCurrencyInteractor

class PaymentInfoInteractor

class PaymentMethodsInteractor

class PaymentProfileMatchCountryInteractor

class PaymentMatchCountryInteractor
