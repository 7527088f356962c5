package magazine.profile.interactor

import com.app.baseapplication.common.data.network.model.dto.Subscription
import lib.analytics.AnalyticsTracker
import reader.newsstand.app.base.domain.repository.api.NewsstandsApiRepository
import reader.newsstand.app.base.domain.repository.billing.GoogleIapRepository
import reader.newsstand.app.base.domain.repository.database.NewsstandsDatabaseRepository

/**
 * The products (single issue and subscriptions) on sale for a publication in the current
 * newsstand, with their prices.
 */
class ProductPriceInteractor(
    private val newsstandsDatabaseRepository: NewsstandsDatabaseRepository,
    private val newsstandsApiRepository: NewsstandsApiRepository
) {
    suspend fun getProducts(publicationId: Int, issueId: Int?): List<Subscription> =
        newsstandsApiRepository.getProducts(newsstandsDatabaseRepository.getCurrentNewsstand().id, publicationId, issueId)
}

/**
 * Buys a product through the store: true once the store reports it paid.
 */
class PurchaseInteractor(private val googleIapRepository: GoogleIapRepository) {
    fun purchase(product: Subscription): Boolean =
        googleIapRepository.purchase(product.prices?.firstOrNull()?.storeSku ?: product.product.id.toString())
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

class PaymentProfileMatchCountryInteractor2
