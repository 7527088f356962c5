/*
 * Shows the user's stored payment method and billing address, lets them add, edit or delete it,
 * and reports to the caller whether it changed. An injected PaymentPurchasePresenter does the
 * work. onCreate wires the views and asks it for the profile, and it answers through the
 * PaymentSummaryView callbacks. Those callbacks switch visibility between the progress bar, the
 * summary, the add-payment call-to-action and the error view. The profile id and type are kept in
 * fields for the delete dialog and the retry snackbar. isPaymentUpdated picks the result code on
 * back or home.
 */
package com.calnovo.baseapplication.common.presentation.profile.view.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TableRow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.audiencemedia.app428.R
import com.google.android.material.snackbar.Snackbar
import com.calnovo.baseapplication.common.presentation.common.view.activity.BaseActivity
import com.calnovo.common.presentation.view.CalnovoToolbar
import lib.analytics.AnalyticsTracker
import app.di.purchase.PaymentSummaryComponent
import app.navigation.AppNavigator
import core.shared.app.features.presentation.common.di.module.PaymentSummaryModule
import core.shared.app.features.presentation.common.util.EmailMasker
import core.shared.app.features.presentation.payment.model.UserPaymentProfile
import core.shared.app.features.presentation.payment.presenter.PaymentPurchasePresenter
import core.shared.app.features.presentation.payment.presenter.PaymentSummaryView
import app.shared.common.presentation.mvp.presenter.BasePresenter
import core.shared.ui.mvp.extensions.ProgressDialogs
import app.shared.common.presentation.util.ViewVisibility
import javax.inject.Inject

class PaymentSummaryActivity : BaseActivity(), PaymentSummaryView {

    /**
     * Only set once setupComponent runs, so every presenter call must come after it. onCreate
     * keeps that order, and getPresenter hands out the same instance.
     */
    @Inject
    lateinit var paymentPurchasePresenter: PaymentPurchasePresenter
    /**
     * Read only as a non-null check before a snackbar is shown.
     */
    private var rootView: View? = null
    /**
     * -1L means no profile is held. onPaymentProfileReceived sets it and onPaymentMethodDeleted
     * resets it.
     */
    private var userPaymentProfileId = -1L
    /**
     * Holds an analytics string resource value, PayPal or credit card, that is passed to the
     * presenter. It stays empty until a profile arrives.
     */
    private var userPaymentProfileType = ""
    private var isPaymentUpdated = false
    /**
     * Filled from the launching intent and passed along with navigation and click tracking.
     */
    private var sourceScreen: String = ""
    /**
     * Built on first show and then reused. The message is formatted with the application name, and
     * OK only dismisses it.
     */
    private val renewableSubscriptionsDialog by lazy {
        with(AlertDialog.Builder(this)) {
            setMessage(String.format(
                getString(R.string.payment_summary_auto_renewable_subscription),
                getString(R.string.application_name)))
            setPositiveButton(getString(android.R.string.ok)) { dialog, _ -> dialog.dismiss() }
            create()
        }
    }
    /**
     * The confirm lambda reads the id and type fields when it is clicked, not when the dialog is
     * built, so it uses whatever profile was loaded last.
     */
    private val deletionDialog by lazy {
        with(AlertDialog.Builder(this)) {
            setMessage(getString(R.string.payment_summary_delete))
            setPositiveButton(getString(R.string.confirm)) { _, _ ->
                paymentPurchasePresenter.deletePaymentMethod(userPaymentProfileId, userPaymentProfileType)
            }
            setNegativeButton(getString(R.string.cancel)) { dialog, _ -> dialog.dismiss() }
            create()
        }
    }
    private lateinit var toolbar: CalnovoToolbar

    /**
     * Has to run before super.onBackPressed finishes the activity, or the caller never sees the
     * chosen code.
     */
    private fun returnIfPaymentUpdated() {
        if (isPaymentUpdated) {
            setResult(Activity.RESULT_OK)
        } else {
            setResult(Activity.RESULT_CANCELED)
        }
    }

    /**
     * Lookups are null-safe, so a button missing from the layout just gets no listener. The views
     * exist because onCreate calls this after setContentView.
     */
    private fun setListeners() {
        findViewById<Button>(R.id.add_payment_button)?.setOnClickListener {
            paymentPurchasePresenter.navigateToUpdatePaymentInfo(R.string.an_action_add_payment_method,
                sourceScreen, userPaymentProfileType)
            paymentPurchasePresenter.trackClickPaymentMethod(R.string.an_click_add_payment_method, sourceScreen)
        }

        R.id.btn_update.let { btnUpdate ->
            findViewById<AppCompatButton>(btnUpdate)?.setOnClickListener {
                paymentPurchasePresenter.navigateToUpdatePaymentInfo(R.string.an_action_edit_payment_method, sourceScreen, userPaymentProfileType)
            }
        }
        // Delete does not remove anything here. It asks the presenter for auto-renewable
        // subscriptions first, and the actual deletion only runs from the confirmation dialog or
        // the retry snackbar.
        R.id.btn_delete.let { btnDelete ->
            findViewById<AppCompatButton>(btnDelete)?.setOnClickListener {
                paymentPurchasePresenter.fetchAutoRenewableSubscriptions()
                paymentPurchasePresenter.trackClickPaymentMethod(R.string.an_click_delete_payment_method, sourceScreen, userPaymentProfileType)
            }
        }
        // The empty-state button retries the profile fetch.
        R.id.empty_state_view_cta_b.let { ctaButton ->
            findViewById<Button>(ctaButton)?.setOnClickListener {
                paymentPurchasePresenter.fetchUserPaymentProfile()
            }
        }
    }

    private fun setToolbar() {
        toolbar = findViewById(R.id.toolbar)
        toolbar.attachToActivity(this)
        toolbar.setBackButtonVisible(true)
        toolbar.setTitleVisible(true)
        toolbar.setToolbarTitle(getString(R.string.payment_info_title))
    }

    /**
     * Shared by both payment kinds and filled after the kind-specific rows.
     */
    private fun setupBillingInfoFields(userPaymentProfile: UserPaymentProfile) {
        findViewById<TextView>(R.id.tv_address)?.text = userPaymentProfile.address
        findViewById<TextView>(R.id.tv_city)?.text = userPaymentProfile.city
        findViewById<TextView>(R.id.tv_state)?.text = userPaymentProfile.provinceCode
        findViewById<TextView>(R.id.tv_country)?.text = userPaymentProfile.countryCode
    }

    /**
     * PaymentSummaryModule receives this activity, which links the presenter to this view.
     */
    private fun setupComponent() {
        PaymentSummaryComponent.builder()
            .applicationComponent(applicationComponent)
            .activityModule(activityModule)
            .paymentSummaryModule(PaymentSummaryModule(this))
            .build()
            .inject(this)
    }

    /**
     * Shows the second row that PayPal hides, and fills the card holder and masked number. For
     * example, last4 "1234" is put into the card mask format.
     */
    private fun setupCreditCardFields(userPaymentProfile: UserPaymentProfile) {
        findViewById<TableRow>(R.id.second_row)?.let { secondRow ->
            ViewVisibility.show(secondRow)
        }
        findViewById<TextView>(R.id.tv_payment_method)?.text =
            String.format(getString(R.string.payment_summary_credit_card), userPaymentProfile.provider)
        findViewById<TextView>(R.id.tv_first_row_label)?.text = getString(R.string.payment_summary_card_holder)
        val completeName = "${userPaymentProfile.firstName} ${userPaymentProfile.lastName}"
        findViewById<TextView>(R.id.tv_first_row_item).text = completeName
        findViewById<TextView>(R.id.tv_second_row_label).text = getString(R.string.payment_summary_card_number)
        // The literal "0000" takes a separate all-masked string instead of the formatted last four
        // digits.
        if (userPaymentProfile.last4 == "0000") {
            findViewById<TextView>(R.id.tv_second_row_item)?.text = getString(R.string.payment_summary_credit_all_card_mask)
        } else {
            findViewById<TextView>(R.id.tv_second_row_item)?.text =
                String.format(getString(R.string.payment_summary_credit_card_mask), userPaymentProfile.last4)
        }
    }

    /**
     * Hides the second row and shows the masked PayPal email as the first row item.
     */
    private fun setupPaypalFields(userPaymentProfile: UserPaymentProfile) {
        findViewById<TableRow>(R.id.second_row)?.let { secondRow ->
            ViewVisibility.hide(secondRow)
        }
        findViewById<TextView>(R.id.tv_payment_method)?.text = getString(R.string.payment_info_paypal)
        findViewById<TextView>(R.id.tv_first_row_label)?.text = getString(R.string.payment_summary_email_address)
        userPaymentProfile.let {
            // With no PayPal email the first row item is left unchanged, so it keeps any earlier
            // text.
            if (it.emailPaypal != null) {
                findViewById<TextView>(R.id.tv_first_row_item)?.text = EmailMasker.maskEmail(it.emailPaypal)
            }
        }
    }

    /**
     * The snackbar stays until the user acts on it. Retry repeats the delete with the id and type
     * current at tap time, and nothing is shown while rootView is null.
     */
    private fun showDeletePaymentSnackbarWithMessage(message: String) {
        if (rootView != null) {
            ProgressDialogs.makeSnackbar(
                this,
                message,
                Snackbar.LENGTH_INDEFINITE,
                resources.getInteger(R.integer.snackbar_max_lines))?.let {
                it.setAction(getString(R.string.retry)) { paymentPurchasePresenter.deletePaymentMethod(userPaymentProfileId, userPaymentProfileType) }
                it.show()
            }
        }
    }

    /**
     * Covers both the call-to-action and the summary, leaving only the error view visible.
     */
    private fun showErrorView() {
        findViewById<ConstraintLayout>(R.id.payment_method_call_to_action_root)?.let { callToActionContainer ->
            ViewVisibility.hide(callToActionContainer)
        }

        findViewById<LinearLayout>(R.id.payment_summary_root)?.let {
            ViewVisibility.hide(it)
        }

        findViewById<ConstraintLayout>(R.id.error_view)?.let {
            ViewVisibility.show(it)
        }
    }

    override fun getPresenter(): BasePresenter = paymentPurchasePresenter

    /**
     * Reveals the summary but leaves the call-to-action and error containers as they are.
     */
    override fun hideLoading() {
        findViewById<ProgressBar>(R.id.progress_bar)?.let {
            ViewVisibility.hide(it)
        }
        findViewById<LinearLayout>(R.id.payment_summary_root)?.let {
            ViewVisibility.show(it)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for the payment info update refetches the profile and marks it
        // updated. Any other result clears the flag, even if an earlier one set it.
        if (requestCode == AppNavigator.REQUEST_UPDATE_PAYMENT_INFO && resultCode == Activity.RESULT_OK) {
            paymentPurchasePresenter.fetchUserPaymentProfile()
            isPaymentUpdated = true
        } else {
            isPaymentUpdated = false
        }
    }

    override fun onBackPressed() {
        returnIfPaymentUpdated()
        super.onBackPressed()
    }

    /**
     * The component must be built before the presenter is used. The layout must be inflated before
     * setToolbar and setListeners look up views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rootView = this.findViewById(android.R.id.content)

        setupComponent()
        setContentView(R.layout.activity_payment_summary)
        setToolbar()
        setListeners()
        paymentPurchasePresenter.fetchUserPaymentProfile()
        trackScreen()

        // sourceScreen is assigned after the listeners are set, but they read the field at click
        // time, so they still see it. A missing or null extra leaves it empty.
        if (intent.hasExtra("EXTRA_PARAM_PAYMENT_SOURCE_SCREEN")){
            sourceScreen = intent.getStringExtra("EXTRA_PARAM_PAYMENT_SOURCE_SCREEN") ?: ""
        }
    }

    override fun onDeletePaymentMethodNetworkError() {
        showDeletePaymentSnackbarWithMessage(getString(R.string.network_error))
    }

    override fun onDeletePaymentMethodUnexpectedError() {
        showDeletePaymentSnackbarWithMessage(getString(R.string.unexpected_error))
    }

    override fun onNetworkError() {
        showErrorView()
    }

    /**
     * Home sets the result code and consumes the event. Any other item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            android.R.id.home -> {
                returnIfPaymentUpdated()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    /**
     * Clearing the id and type means a later dialog or retry cannot reuse the deleted profile. The
     * view then switches from the summary to the add-payment call-to-action.
     */
    override fun onPaymentMethodDeleted() {
        userPaymentProfileId = -1L
        userPaymentProfileType = ""
        findViewById<LinearLayout>(R.id.payment_summary_root)?.let {
            ViewVisibility.hide(it)
        }
        findViewById<ConstraintLayout>(R.id.payment_method_call_to_action_root)?.let { callToActionContainer ->
            ViewVisibility.show(callToActionContainer)
        }
    }

    /**
     * The call-to-action and error views are hidden either way. A null profile leaves the fields
     * and the summary contents untouched.
     */
    override fun onPaymentProfileReceived(userPaymentProfile: UserPaymentProfile?) {
        findViewById<ConstraintLayout>(R.id.payment_method_call_to_action_root)?.let { callToActionContainer ->
            ViewVisibility.hide(callToActionContainer)
        }
        findViewById<ConstraintLayout>(R.id.error_view)?.let {
            ViewVisibility.hide(it)
        }
        userPaymentProfile?.let { paymentProfile ->
            userPaymentProfileId = paymentProfile.id
            // The provider is compared without regard to case, so "paypal" and "PAYPAL" take the
            // PayPal path. Any other provider, including an empty one, is shown as a credit card.
            if (paymentProfile.provider.equals("PayPal", ignoreCase = true)) {
                userPaymentProfileType = getString(R.string.an_value_payment_method_type_paypal)
                setupPaypalFields(paymentProfile)
            } else {
                userPaymentProfileType = getString(R.string.an_value_payment_method_type_creditcard)
                setupCreditCardFields(paymentProfile)
            }
            setupBillingInfoFields(paymentProfile)
        }
    }

    override fun onUnexpectedError() {
        showErrorView()
    }

    /**
     * Reuses the lazily built dialog, which is created on the first call.
     */
    override fun showAutoRenewableSubscriptionAlert() {
        renewableSubscriptionsDialog.show()
    }

    /**
     * Confirming in this dialog is the only path from the delete button to deletePaymentMethod.
     */
    override fun showDeleteConfirmationDialog() {
        deletionDialog.show()
    }

    /**
     * Shows the progress bar and hides all three content containers. hideLoading or another
     * callback brings content back.
     */
    override fun showLoading(show: Boolean) {
        findViewById<ProgressBar>(R.id.progress_bar)?.let {
            ViewVisibility.show(it)
        }
        findViewById<ConstraintLayout>(R.id.payment_method_call_to_action_root)?.let { callToActionContainer ->
            ViewVisibility.hide(callToActionContainer)
        }
        findViewById<LinearLayout>(R.id.payment_summary_root)?.let {
            ViewVisibility.hide(it)
        }
        findViewById<ConstraintLayout>(R.id.error_view)?.let {
            ViewVisibility.hide(it)
        }
    }

    /**
     * Used when there is no payment method to show. It replaces the progress bar and summary with
     * the add-payment call-to-action.
     */
    override fun showPaymentMethodCallToAction() {
        findViewById<ProgressBar>(R.id.progress_bar)?.let {
            ViewVisibility.hide(it)
        }
        findViewById<LinearLayout>(R.id.payment_summary_root)?.let {
            ViewVisibility.hide(it)
        }
        findViewById<ConstraintLayout>(R.id.payment_method_call_to_action_root)?.let { callToActionContainer ->
            ViewVisibility.show(callToActionContainer)
        }
    }

    /**
     * Logs one screen view under the two analytics strings. It is called once from onCreate.
     */
    fun trackScreen(vararg params: String) {
        AnalyticsTracker.trackScreenView(getString(R.string.an_more), getString(R.string.an_payment_info))
    }
}
