/*
 * Shows one product for purchase and hands the confirm tap to PurchaseConfirmationPresenter, which
 * answers through showProduct and one of three outcome messages. onCreate injects the presenter
 * before anything uses it, then asks it to load the product named by the intent extras that the
 * companion intent() writes. A RESULT_OK return to this activity repeats the confirmation.
 */
package com.calnovo.baseapplication.common.presentation.issue.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import app.di.purchase.PurchaseConfirmationComponentImpl
import com.audiencemedia.app428.R
import com.calnovo.baseapplication.common.presentation.common.view.activity.BaseActivity
import reader.newsstand.app.base.presentation.di.injection.module.PurchaseConfirmationModule
import reader.newsstand.app.base.presentation.purchase.presenter.PurchaseConfirmationHybridView
import reader.newsstand.app.base.presentation.purchase.presenter.PurchaseConfirmationPresenter

/**
 * Confirms the purchase of one product of a publication: its name and price, and a Confirm button.
 */
class PurchaseConfirmationActivity : BaseActivity(), PurchaseConfirmationHybridView {

    lateinit var purchaseConfirmationPresenter: PurchaseConfirmationPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase_confirmation)
        // Injection must finish before the click listener and loadProduct below, as
        // purchaseConfirmationPresenter is lateinit.
        PurchaseConfirmationComponentImpl.builder()
            .applicationComponent(applicationComponent)
            .activityModule(activityModule)
            .purchaseConfirmationModule(PurchaseConfirmationModule(this))
            .build()
            .inject(this)
        setupToolbar(getString(R.string.purchase_title))
        findViewById<TextView>(R.id.purchase_confirm).setOnClickListener { confirm() }
        // Issue id 0 stands for no issue: intent() writes a null issueId as 0, and takeIf maps it,
        // or any value of 0 or less, back to null. For example, issueId null becomes 0 in the
        // extra and null here. Missing extras give 0 ids and a store purchase.
        purchaseConfirmationPresenter.loadProduct(intent.getIntExtra(EXTRA_PUBLICATION_ID, 0),
            intent.getIntExtra(EXTRA_ISSUE_ID, 0).takeIf { it > 0 }, intent.getIntExtra(EXTRA_PRODUCT_ID, 0),
            intent.getBooleanExtra(EXTRA_GOOGLE_PURCHASE, true))
    }

    override fun getPresenter() = purchaseConfirmationPresenter

    /**
     * Back from sign-in or from adding a payment method, the purchase carries on.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked, so any RESULT_OK result confirms again; other results
        // leave the screen as it is.
        if (resultCode == RESULT_OK) confirm()
    }

    private fun confirm() = purchaseConfirmationPresenter.confirmPurchase(getString(R.string.purchase_title))

    override fun showProduct(product: String) {
        findViewById<TextView>(R.id.purchase_product).text = product
    }

    override fun showPurchased() = showMessage(R.string.purchase_done)

    override fun showNotPurchased() = showMessage(R.string.purchase_not_paid)

    override fun showError() = showMessage(R.string.purchase_error)

    /**
     * All three outcomes write to the same TextView, so only the latest message stays visible.
     */
    private fun showMessage(message: Int) {
        findViewById<TextView>(R.id.purchase_message).setText(message)
    }

    companion object {
        private const val EXTRA_PUBLICATION_ID = "EXTRA_PUBLICATION_ID"
        private const val EXTRA_ISSUE_ID = "EXTRA_ISSUE_ID"
        private const val EXTRA_PRODUCT_ID = "EXTRA_PRODUCT_ID"
        private const val EXTRA_GOOGLE_PURCHASE = "EXTRA_GOOGLE_PURCHASE"

        /**
         * googlePurchase false pays through the backend's charge instead of the store.
         */
        fun intent(context: Context, publicationId: Int, issueId: Int?, productId: Int, googlePurchase: Boolean = true): Intent =
            Intent(context, PurchaseConfirmationActivity::class.java)
                .putExtra(EXTRA_PUBLICATION_ID, publicationId)
                .putExtra(EXTRA_ISSUE_ID, issueId ?: 0)
                .putExtra(EXTRA_PRODUCT_ID, productId)
                .putExtra(EXTRA_GOOGLE_PURCHASE, googlePurchase)
    }
}
