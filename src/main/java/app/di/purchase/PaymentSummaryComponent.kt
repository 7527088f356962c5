/*
 * Builds the payment summary screen's presenter from an application component, an activity module
 * and a PaymentSummaryModule, which a Builder gathers and checks.
 */
package app.di.purchase

import app.navigation.AppNavigator
import com.calnovo.baseapplication.common.presentation.profile.view.activity.PaymentSummaryActivity
import core.shared.app.features.presentation.common.di.module.PaymentSummaryModule
import core.shared.app.features.presentation.payment.presenter.PaymentPurchasePresenter
import reader.newsstand.app.base.presentation.di.injection.module.ActivityModule

/**
 * Hand-written in the shape of a Dagger component: gives the payment summary its presenter.
 */
class PaymentSummaryComponent private constructor(
    private val applicationComponent: ApplicationComponent,
    private val activityModule: ActivityModule,
    private val paymentSummaryModule: PaymentSummaryModule
) {
    /**
     * Each call assigns a new PaymentPurchasePresenter to the activity; in
     * ApplicationComponentImpl, asking for commerceApiRepository creates the lazy API client if
     * nothing else has yet.
     */
    fun inject(activity: PaymentSummaryActivity) {
        activity.paymentPurchasePresenter = PaymentPurchasePresenter(paymentSummaryModule.provideView(),
            applicationComponent.commerceApiRepository(), applicationComponent.calnovoAnalyticsRepository(),
            AppNavigator(activityModule.provideActivity()), applicationComponent.provideCoroutineDispatchers())
    }

    /**
     * Outside the module, instances come only from builder(), since this constructor is internal
     * and the component's is private; build throws IllegalStateException naming whichever module's
     * setter was skipped.
     */
    class Builder internal constructor() {
        private var applicationComponent: ApplicationComponent? = null
        private var activityModule: ActivityModule? = null
        private var paymentSummaryModule: PaymentSummaryModule? = null

        fun applicationComponent(component: ApplicationComponent) = apply { applicationComponent = component }

        fun activityModule(module: ActivityModule) = apply { activityModule = module }

        fun paymentSummaryModule(module: PaymentSummaryModule) = apply { paymentSummaryModule = module }

        fun build() = PaymentSummaryComponent(checkNotNull(applicationComponent) { "ApplicationComponent must be set" },
            checkNotNull(activityModule) { "ActivityModule must be set" },
            checkNotNull(paymentSummaryModule) { "PaymentSummaryModule must be set" })
    }

    companion object {
        fun builder() = Builder()
    }
}
