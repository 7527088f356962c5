/*
 * Holds the PaymentSummaryView given at construction and returns it from provideView.
 */
package core.shared.app.features.presentation.common.di.module

import core.shared.app.features.presentation.payment.presenter.PaymentSummaryView

class PaymentSummaryModule(private val view: PaymentSummaryView) {
    fun provideView(): PaymentSummaryView = view
}
