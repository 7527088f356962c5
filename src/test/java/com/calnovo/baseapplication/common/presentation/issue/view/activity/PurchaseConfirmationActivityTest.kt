/*
 * Drives PurchaseConfirmationActivity under Robolectric against a fresh backend for each test,
 * which tearDown stops. launch builds the screen for publication 500 from the activity's own
 * intent factory and waits until the product label matches, so every test starts on a loaded
 * product.
 */
package com.calnovo.baseapplication.common.presentation.issue.view.activity

import android.app.Activity
import android.widget.TextView
import com.audiencemedia.app428.R
import com.audiencemedia.app428.signIn
import com.audiencemedia.app428.startBackend
import com.audiencemedia.app428.waitFor
import lib.app.base.main.presentation.authentication.view.fragment.SignInActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.NumberFormat
import java.util.Currency

@RunWith(RobolectricTestRunner::class)
class PurchaseConfirmationActivityTest {
    private val backend = startBackend()

    @After
    fun tearDown() = backend.stop()

    private fun launch(issueId: Int?, productId: Int, product: String): PurchaseConfirmationActivity {
        val activity = Robolectric.buildActivity(PurchaseConfirmationActivity::class.java,
            PurchaseConfirmationActivity.intent(RuntimeEnvironment.getApplication(), 500, issueId, productId)).setup().get()
        waitFor { activity.findViewById<TextView>(R.id.purchase_product).text == product }
        return activity
    }

    /**
     * The expected price text uses the default locale's currency format with GBP as the currency,
     * so the assertions don't depend on the JVM's default currency.
     */
    private fun gbp(amount: Double) = NumberFormat.getCurrencyInstance().apply { currency = Currency.getInstance("GBP") }.format(amount)

    @Test
    fun aSignedOutBuyerSignsInFirstAndAnUnpaidPurchaseLeavesTheLibrary() {
        val activity = launch(5001, 9001, "Single issue: ${gbp(4.99)}")
        activity.findViewById<TextView>(R.id.purchase_confirm).performClick()
        // While signed out, confirm must start SignInActivity for a result. signIn() runs before
        // RESULT_OK is delivered for that same intent, so the purchase resumes signed in.
        val signIn = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(SignInActivity::class.java.name, signIn.component!!.className)

        signIn()
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, null)
        waitFor { activity.findViewById<TextView>(R.id.purchase_message).text == "The purchase was not paid" }
        assertEquals(false, activity.isFinishing)
        // After the unpaid attempt the screen must stay open, and the first user's library must
        // still hold three entries.
        assertEquals(3, backend.state["users"].asJsonArray[0].asJsonObject["library"].asJsonArray.size())
    }

    @Test
    fun thePublicationsSubscriptionLinkOffersItsSubscription() {
        launch(null, 0, "Annual subscription: ${gbp(39.99)}")
    }
}
