package reader.newsstand.app.base.presentation.purchase.presenter

import android.app.Activity
import app.magazine.core.coroutines.presentation.presenter.CoroutinePresenter
import app.navigation.AppNavigator
import app.shared.common.presentation.mvp.presenter.BasePresenter
import com.app.baseapplication.common.data.network.model.dto.Subscription
import core.coroutines.CoroutineDispatchers
import magazine.profile.interactor.ErrorLogRepository
import magazine.profile.interactor.ProductPriceInteractor
import magazine.profile.interactor.PurchaseInteractor
import reader.newsstand.app.base.domain.interactor.pricing.mapper.PriceMapper
import reader.newsstand.app.base.presentation.purchase.model.mapper.ProductPurchaseViewMapper

/**
 * Shows the product to buy with its price; confirm buys it through the store.
 */
class PurchaseConfirmationPresenter(
    private val view: PurchaseConfirmationHybridView,
    private val purchaseInteractor: PurchaseInteractor,
    private val productPriceInteractor: ProductPriceInteractor,
    private val errorLogRepository: ErrorLogRepository,
    private val navigator: AppNavigator,
    private val productPurchaseViewMapper: ProductPurchaseViewMapper,
    private val priceMapper: PriceMapper,
    private val coroutineDispatchers: CoroutineDispatchers
) : CoroutinePresenter(), BasePresenter {

    private var product: Subscription? = null

    /**
     * The product with that id, else the publication's first one.
     */
    fun loadProduct(publicationId: Int, issueId: Int?, productId: Int) {
        runTask(
            onBackground = { productPriceInteractor.getProducts(publicationId, issueId) },
            onSuccess = { products ->
                val chosen = products.find { it.product.id == productId } ?: products.firstOrNull()
                val price = chosen?.prices?.firstOrNull()
                product = chosen
                if (chosen == null || price == null) view.showError()
                else view.showProduct(productPurchaseViewMapper.map(chosen, priceMapper.map(price)))
            },
            onError = ::onError,
            coroutineDispatchers = coroutineDispatchers
        )
    }

    fun confirmPurchase() {
        val chosen = product ?: return
        runTask(
            onBackground = { purchaseInteractor.purchase(chosen) },
            onSuccess = { paid ->
                if (paid) {
                    view.showPurchased()
                    navigator.navigate(Activity.RESULT_OK)
                } else {
                    view.showNotPurchased()
                }
            },
            onError = ::onError,
            coroutineDispatchers = coroutineDispatchers
        )
    }

    override fun destroy() = cancelTasks()

    private fun onError(error: Throwable) {
        errorLogRepository.logError("PurchaseConfirmation", error)
        view.showError()
    }
}
