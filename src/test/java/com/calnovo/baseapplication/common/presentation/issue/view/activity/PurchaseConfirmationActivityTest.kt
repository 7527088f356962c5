package com.calnovo.baseapplication.common.presentation.issue.view.activity

import android.app.Activity
import android.widget.TextView
import com.audiencemedia.app428.R
import com.audiencemedia.app428.startBackend
import com.audiencemedia.app428.waitFor
import com.calnovo.baseapplication.initialization.presentation.view.CalnovoApplication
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

    private fun launchAndConfirm(): PurchaseConfirmationActivity {
        val activity = Robolectric.buildActivity(PurchaseConfirmationActivity::class.java,
            PurchaseConfirmationActivity.intent(RuntimeEnvironment.getApplication(), 500, 5001, 9001)).setup().get()
        val price = NumberFormat.getCurrencyInstance().apply { currency = Currency.getInstance("GBP") }.format(4.99)
        waitFor { activity.findViewById<TextView>(R.id.purchase_product).text == "Single issue: $price" }
        activity.findViewById<TextView>(R.id.purchase_confirm).performClick()
        return activity
    }

    @Test
    fun showsThePriceAndConfirmEndsUnpaid() {
        val activity = launchAndConfirm()
        waitFor { activity.findViewById<TextView>(R.id.purchase_message).text == "The purchase was not paid" }
        assertEquals(false, activity.isFinishing)
    }

    @Test
    fun aPaidPurchaseEndsTheScreenWithOk() {
        (RuntimeEnvironment.getApplication() as CalnovoApplication).applicationComponent.googleIapRepository().paid = true
        val activity = launchAndConfirm()
        waitFor { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }
}
