/*
 * Exercises PaymentSummaryActivity against a backend seeded per test instance. The tests edit the
 * first user's JSON through the user field to change what the screen loads. launch signs in before
 * building the activity, and tearDown clears the SDK's API token before stopping the backend, so a
 * later test does not start signed in.
 */
package com.calnovo.baseapplication.common.presentation.profile.view.activity

import android.view.View
import android.widget.TextView
import com.audiencemedia.app428.R
import com.audiencemedia.app428.clickText
import com.audiencemedia.app428.signIn
import com.audiencemedia.app428.startBackend
import com.audiencemedia.app428.texts
import com.audiencemedia.app428.waitFor
import com.calnovo.sdk.CalnovoPro
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PaymentSummaryActivityTest {
    private val backend = startBackend()
    /**
     * The tests rely on edits to this object reaching the backend's later answers, such as adding
     * subscriptions or removing the payment profile.
     */
    private val user = backend.state["users"].asJsonArray[0].asJsonObject

    @After
    fun tearDown() {
        CalnovoPro.sdk().auth.apiToken = null
        backend.stop()
    }

    private fun launch(): PaymentSummaryActivity {
        signIn()
        return Robolectric.buildActivity(PaymentSummaryActivity::class.java).setup().get()
    }

    private fun PaymentSummaryActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun PaymentSummaryActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    private fun PaymentSummaryActivity.awaitProfile() = waitFor { shown(R.id.payment_summary_root) }

    @Test
    fun cardProfileShowsItsDetails() {
        val activity = launch().apply { awaitProfile() }
        assertEquals(listOf("Credit card (Visa)", "Jane Reader", "•••• •••• •••• 4242", "1 High Street", "Bristol"),
            listOf(R.id.tv_payment_method, R.id.tv_first_row_item, R.id.tv_second_row_item, R.id.tv_address, R.id.tv_city).map { activity.text(it) })

        // Changing last4 after the first launch affects only the second launch. With a last4 of
        // 0000, all four groups must show as dots.
        user["paymentProfile"].asJsonObject.addProperty("last4", "0000")
        assertEquals("•••• •••• •••• ••••", launch().apply { awaitProfile() }.text(R.id.tv_second_row_item))
    }

    @Test
    fun payPalProfileShowsTheMaskedEmailOnly() {
        // Replaces the seeded card profile with a PayPal one that has only an email. The screen
        // must mask the email and hide the second row.
        user.add("paymentProfile", JsonParser.parseString("""{"id": 78, "provider": "PayPal", "emailPaypal": "jane@example.com"}"""))
        val activity = launch().apply { awaitProfile() }
        assertEquals("PayPal", activity.text(R.id.tv_payment_method))
        assertEquals("j***@example.com", activity.text(R.id.tv_first_row_item))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.second_row).visibility)
    }

    @Test
    fun deleteWarnsOfAutoRenewalElseConfirmsAndShowsTheCallToAction() {
        val activity = launch().apply { awaitProfile() }
        activity.findViewById<View>(R.id.btn_delete).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).any { it.startsWith("You have subscriptions that renew") })
        ShadowDialog.getLatestDialog().dismiss()

        // An empty subscriptions array turns the warning into a dialog offering Confirm, whose
        // click must lead to the call-to-action view.
        user.add("subscriptions", JsonArray())
        activity.findViewById<View>(R.id.btn_delete).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "Confirm")
        waitFor { activity.shown(R.id.payment_method_call_to_action_root) }
    }

    @Test
    fun failingDeleteOffersRetry() {
        user.add("subscriptions", JsonArray())
        val activity = launch().apply { awaitProfile() }
        activity.findViewById<View>(R.id.btn_delete).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Removing the profile while the dialog is open means the backend finds no matching
        // profile for the delete. Confirming then fails, and the screen must offer Retry.
        user.remove("paymentProfile")
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "Confirm")
        waitFor { texts(activity.window.decorView).containsAll(listOf("Something went wrong, please try again", "Retry")) }
    }

    @Test
    fun noNetworkShowsTheErrorView() {
        // With the backend stopped before launch, the first load fails. It must end on the error
        // view with the progress bar hidden.
        backend.stop()
        val activity = launch()
        waitFor { activity.shown(R.id.error_view) }
        assertFalse(activity.shown(R.id.progress_bar))
    }
}
