/*
 * Assigns the confirmation presenter into a PurchaseConfirmationActivity; @JvmStatic lets Java
 * call it as a static method.
 */
package com.calnovo.baseapplication.common.presentation.issue.view.activity

import reader.newsstand.app.base.presentation.purchase.presenter.PurchaseConfirmationPresenter

@Suppress("ClassName")
object PurchaseConfirmationActivity_MembersInjector {
    @JvmStatic
    fun injectPresenter(instance: PurchaseConfirmationActivity, presenter: PurchaseConfirmationPresenter) {
        instance.purchaseConfirmationPresenter = presenter
    }
}
