/*
 * Drives the purchase confirmation screen in two steps. loadProduct fetches the publication's
 * products in the background, picks one and shows its text. confirmPurchase then buys that
 * remembered product. The fields loadProduct sets carry the publication, issue and store choice
 * into the purchase, so confirmPurchase does nothing until a load has stored a product. Both steps
 * run through runTask with the injected dispatchers; any failure is logged and shown as an error,
 * and destroy cancels the tasks.
 */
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
import reader.newsstand.shared.data.repository.user.UserManagerRepository

/**
 * Shows the product to buy with its price; confirm, once signed in, buys it through the store or
 * the backend's charge.
 */
class PurchaseConfirmationPresenter(
    private val view: PurchaseConfirmationHybridView,
    private val purchaseInteractor: PurchaseInteractor,
    private val userManagerRepository: UserManagerRepository,
    private val productPriceInteractor: ProductPriceInteractor,
    private val errorLogRepository: ErrorLogRepository,
    private val navigator: AppNavigator,
    private val productPurchaseViewMapper: ProductPurchaseViewMapper,
    private val priceMapper: PriceMapper,
    private val coroutineDispatchers: CoroutineDispatchers
) : CoroutinePresenter(), BasePresenter {

    /**
     * Replaced on each successful load, and set to null when no product matched; confirmPurchase
     * returns early while it is null.
     */
    private var product: Subscription? = null
    private var publicationId = 0
    private var issueId: Int? = null
    private var googlePurchase = true

    /**
     * The product with that id, else the publication's first one (without an issue, its first
     * subscription).
     */
    fun loadProduct(publicationId: Int, issueId: Int?, productId: Int, googlePurchase: Boolean) {
        // Stored before the task starts so confirmPurchase later uses the same publication, issue
        // and store choice as the product shown.
        this.publicationId = publicationId
        this.issueId = issueId
        this.googlePurchase = googlePurchase
        // The exact productId wins. Otherwise the first product is taken, skipping
        // SINGLE_ISSUE_TYPE ones when issueId is null. Example: products [single issue id 5,
        // subscription id 7] with productId 9 picks 7 when there is no issue and 5 when there is
        // one. Only the first price is shown, and a product with no prices shows an error.
        runTask(
            onBackground = { productPriceInteractor.getProducts(publicationId, issueId) },
            onSuccess = { products ->
                val chosen = products.find { it.product.id == productId }
                    ?: products.firstOrNull { issueId != null || it.product.type != SINGLE_ISSUE_TYPE }
                val price = chosen?.prices?.firstOrNull()
                product = chosen
                if (chosen == null || price == null) view.showError()
                else view.showProduct(productPurchaseViewMapper.map(chosen, priceMapper.map(price)))
            },
            onError = ::onError,
            coroutineDispatchers = coroutineDispatchers
        )
    }

    /**
     * A signed-out reader signs in first, and one without a payment profile adds one.
     */
    fun confirmPurchase(signInTitle: String) {
        // Does nothing until a load has stored a product.
        val chosen = product ?: return
        // A signed-out reader is sent to sign in for a result and no purchase starts in this call.
        if (!userManagerRepository.isUserLogged()) return navigator.navigateToSignInForResult(signInTitle, SOURCE_SCREEN)
        runTask(
            onBackground = { purchaseInteractor.purchase(chosen, publicationId, issueId, googlePurchase) },
            onSuccess = { paid ->
                when (paid) {
                    // A null result opens the payment info update screen for a result, and nothing
                    // changes on this screen.
                    null -> navigator.navigateToUpdatePaymentInfo(AppNavigator.REQUEST_UPDATE_PAYMENT_INFO)
                    true -> {
                        // Shows the purchased state before navigating with RESULT_OK.
                        view.showPurchased()
                        navigator.navigate(Activity.RESULT_OK)
                    }
                    // The purchase did not go through; the reader stays on this screen.
                    false -> view.showNotPurchased()
                }
            },
            onError = ::onError,
            coroutineDispatchers = coroutineDispatchers
        )
    }

    /**
     * Cancels the tasks started through runTask when the presenter is destroyed.
     */
    override fun destroy() = cancelTasks()

    private fun onError(error: Throwable) {
        // Logged under one fixed tag for both load and purchase failures, before the view shows
        // the error.
        errorLogRepository.logError("PurchaseConfirmation", error)
        view.showError()
    }

    private companion object {
        /**
         * Compared with the product's type to skip single issues when no issue id is given.
         */
        const val SINGLE_ISSUE_TYPE = 1
        const val SOURCE_SCREEN = "purchase_confirmation"
    }
}
