/*
 * Each action of this presenter runs one CommerceApiRepository call through runTask with the given
 * dispatchers and reports the outcome to PaymentSummaryView. Errors are split into IOException,
 * reported as network errors, and any other exception, reported as unexpected.
 * fetchAutoRenewableSubscriptions deletes nothing; it only chooses whether the view shows the
 * auto-renew alert or the delete confirmation. Clicks are tracked through AnalyticsRepository with
 * parameters in a SparseArray keyed by string resource ids.
 */
package core.shared.app.features.presentation.payment.presenter

import android.util.SparseArray
import androidx.annotation.StringRes
import app.magazine.core.coroutines.presentation.presenter.CoroutinePresenter
import app.navigation.AppNavigator
import app.shared.common.presentation.mvp.presenter.BasePresenter
import com.audiencemedia.app428.R
import com.calnovo.analytics.domain.repository.AnalyticsRepository
import core.coroutines.CoroutineDispatchers
import core.shared.app.features.presentation.payment.model.UserPaymentProfile
import reader.newsstand.app.base.domain.repository.api.CommerceApiRepository
import java.io.IOException

/**
 * Deletion has its own pair of error callbacks, separate from the general onNetworkError and
 * onUnexpectedError.
 */
interface PaymentSummaryView {
    fun showLoading(show: Boolean)
    fun hideLoading()
    fun onPaymentProfileReceived(userPaymentProfile: UserPaymentProfile?)
    fun showPaymentMethodCallToAction()
    fun showAutoRenewableSubscriptionAlert()
    fun showDeleteConfirmationDialog()
    fun onPaymentMethodDeleted()
    fun onDeletePaymentMethodNetworkError()
    fun onDeletePaymentMethodUnexpectedError()
    fun onNetworkError()
    fun onUnexpectedError()
}

/**
 * The reader's payment method: shown, deleted (after warning about auto-renewing subscriptions)
 * or changed with the payment provider.
 */
class PaymentPurchasePresenter(
    private val view: PaymentSummaryView,
    private val commerceApiRepository: CommerceApiRepository,
    private val analyticsRepository: AnalyticsRepository,
    private val navigator: AppNavigator,
    private val coroutineDispatchers: CoroutineDispatchers
) : CoroutinePresenter(), BasePresenter {

    fun fetchUserPaymentProfile() {
        view.showLoading(true)
        // A null profile leads only to showPaymentMethodCallToAction; only a non-null profile
        // hides the loading state and is passed to the view.
        runTask(
            onBackground = { commerceApiRepository.getPaymentProfile() },
            onSuccess = { profile ->
                if (profile == null) view.showPaymentMethodCallToAction()
                else {
                    view.hideLoading()
                    view.onPaymentProfileReceived(profile)
                }
            },
            onError = {
                view.hideLoading()
                if (it is IOException) view.onNetworkError() else view.onUnexpectedError()
            },
            coroutineDispatchers = coroutineDispatchers
        )
    }

    /**
     * An empty list leads to showDeleteConfirmationDialog, one or more subscriptions to the alert;
     * errors here use the general callbacks, not the delete-specific ones.
     */
    fun fetchAutoRenewableSubscriptions() {
        runTask(
            onBackground = { commerceApiRepository.getAutoRenewableSubscriptions() },
            onSuccess = { if (it.isNotEmpty()) view.showAutoRenewableSubscriptionAlert() else view.showDeleteConfirmationDialog() },
            onError = { if (it is IOException) view.onNetworkError() else view.onUnexpectedError() },
            coroutineDispatchers = coroutineDispatchers
        )
    }

    /**
     * id goes to the repository; type is used only as the analytics payment method type, tracked
     * after a successful delete with an empty source screen.
     */
    fun deletePaymentMethod(id: Long, type: String) {
        runTask(
            onBackground = { commerceApiRepository.deletePaymentProfile(id) },
            onSuccess = {
                trackClickPaymentMethod(R.string.an_action_delete_payment_method, "", type)
                view.onPaymentMethodDeleted()
            },
            onError = { if (it is IOException) view.onDeletePaymentMethodNetworkError() else view.onDeletePaymentMethodUnexpectedError() },
            coroutineDispatchers = coroutineDispatchers
        )
    }

    /**
     * The click is tracked before navigating; REQUEST_UPDATE_PAYMENT_INFO is the request code
     * given to the navigator.
     */
    fun navigateToUpdatePaymentInfo(@StringRes action: Int, sourceScreen: String, type: String) {
        trackClickPaymentMethod(action, sourceScreen, type)
        navigator.navigateToUpdatePaymentInfo(AppNavigator.REQUEST_UPDATE_PAYMENT_INFO)
    }

    fun trackClickPaymentMethod(@StringRes click: Int, sourceScreen: String, type: String = "") {
        analyticsRepository.trackClick(click, SparseArray<String>().apply {
            put(R.string.an_param_source_screen, sourceScreen)
            // The source screen is always put, even when empty, while an empty type leaves its
            // parameter out; example: trackClickPaymentMethod(click, "account") sends only the
            // source screen.
            if (type.isNotEmpty()) put(R.string.an_param_payment_method_type, type)
        })
    }

    override fun destroy() = cancelTasks()
}
