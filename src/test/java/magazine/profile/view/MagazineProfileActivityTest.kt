/*
 * Tests MagazineProfileActivity for issue 5001 of publication 500, opened with the source "shop".
 * The tests shrink the first user's library to turn that issue from owned to not owned. launch
 * first calls openReader(0), so later checks of openedIssueId read 0 unless the screen opened an
 * issue. It then waits until the expected texts and a non-empty subscribe label appear. Purchase
 * flows are finished by building PurchaseConfirmationActivity from the intent the profile started,
 * then feeding its result code back.
 */
package magazine.profile.view

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import app.core.base.layer.presentation.catalog.model.RecommendationItem
import com.audiencemedia.app428.R
import com.audiencemedia.app428.clickText
import com.audiencemedia.app428.signIn
import com.audiencemedia.app428.startBackend
import com.audiencemedia.app428.texts
import com.audiencemedia.app428.tracked
import com.audiencemedia.app428.waitFor
import com.calnovo.baseapplication.common.presentation.category.view.activity.CategoryIssueListActivity
import com.calnovo.baseapplication.common.presentation.issue.view.activity.PurchaseConfirmationActivity
import com.calnovo.baseapplication.initialization.presentation.view.CalnovoApplication
import com.calnovo.sdk.CalnovoPro
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MagazineProfileActivityTest {
    private val backend = startBackend()
    /**
     * The issue handed to the activity's intent, with id 5001 and publication 500. The other
     * arguments are null or false.
     */
    private val issue = RecommendationItem(5001, 500, "June 2024", null, "City Monthly", null, false)

    @After
    fun tearDown() = backend.stop()

    private fun launch(): MagazineProfileActivity {
        CalnovoPro.sdk().openReader(0)
        val activity = Robolectric.buildActivity(MagazineProfileActivity::class.java,
            MagazineProfileActivity.intent(RuntimeEnvironment.getApplication(), issue, "shop")).setup().get()
        waitFor { texts(activity.window.decorView).containsAll(listOf("Bridges we love", "Spring", "Summer", "Lifestyle")) &&
            activity.findViewById<TextView>(R.id.profile_subscribe).text.isNotEmpty() }
        return activity
    }

    private fun MagazineProfileActivity.click(id: Int) = findViewById<TextView>(id).performClick()

    private fun MagazineProfileActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    private fun app() = (RuntimeEnvironment.getApplication() as CalnovoApplication).applicationComponent

    /**
     * Removes the first user's first library entry. The tests rely on that entry being the one
     * that makes issue 5001 owned.
     */
    private fun removeFromLibrary() = backend.state["users"].asJsonArray[0].asJsonObject["library"].asJsonArray.remove(0)

    @Test
    fun showsTheIssueItsContentsAndRecommendations() {
        val shown = texts(launch().window.decorView)
        // Filtering and distinct keep the first on-screen order of the three texts, so the check
        // is about their order, not how often they appear.
        assertEquals(listOf("June 2024", "City Monthly", "The quiet return of the tram"),
            shown.filter { it in listOf("June 2024", "City Monthly", "The quiet return of the tram") }.distinct())
        // Opening the profile must log exactly one open_issue_profile, with the issue id and the
        // source passed to the intent.
        assertEquals(1, tracked("open_issue_profile", "issue_id=5001", "source_screen=shop").size)
    }

    @Test
    fun onlyAnOwnedIssueReadsAndShareSendsTheLink() {
        signIn()
        val activity = launch()
        waitFor { activity.shown(R.id.profile_read) }
        activity.click(R.id.profile_read)
        waitFor { tracked("click_issue_profile_read", "issue_id=5001", "access_type=entitlement").size == 1 }
        assertEquals(5001, CalnovoPro.sdk().openedIssueId)
        activity.click(R.id.profile_share)
        // The started intent carries the send intent in EXTRA_INTENT. Its text joins the issue
        // name, publication name and issue link.
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Reading June 2024 of City Monthly: https://read.calnovo.example/publications/500/issues/5001",
            send.getStringExtra(Intent.EXTRA_TEXT))

        removeFromLibrary()
        // Runs the not-owned checks twice, once still signed in and once after clearing the
        // session. Each time a contents click must open nothing, and buy and subscribe must show
        // instead of read.
        listOf({}, { app().userManagerRepository().clearSession() }).forEach { reader ->
            reader()
            val notOwned = launch()
            clickText(notOwned.window.decorView, "Bridges we love")
            // Still 0 from openReader(0) in launch, so the contents click opened no issue.
            assertEquals(0, CalnovoPro.sdk().openedIssueId)
            assertEquals(listOf(false, true, true), listOf(R.id.profile_read, R.id.profile_buy, R.id.profile_subscribe).map { notOwned.shown(it) })
        }
    }

    @Test
    fun buyingTracksTheClickAndAPaidPurchaseOpensTheIssueAtCheckout() {
        signIn()
        removeFromLibrary()
        val activity = launch()
        // A subscribe click must log two events: the profile's own, with the campaign fields, and
        // the generic purchase click for a free-trial subscription.
        activity.click(R.id.profile_subscribe)
        assertEquals(1, tracked("click_issue_profile_subscribe", "banner_campaign_id=WELCOME", "subscription_type=Time",
            "renewal_frequency=yearly", "campaign_num_issues=12").size)
        assertEquals(1, tracked("click_issue_purchase", "item_type=subscription", "promotion_type=free_trial").size)
        activity.click(R.id.profile_buy)
        assertEquals(1, tracked("click_issue_purchase", "item_type=single_issue", "issue_id=5001").size)

        val request = shadowOf(activity).nextStartedActivityForResult.intent
        // The IAP repository's paid flag is set before the purchase screen is built from the
        // captured intent, and confirming must then finish that screen.
        app().googleIapRepository().paid = true
        val purchase = Robolectric.buildActivity(PurchaseConfirmationActivity::class.java, request).setup().get()
        waitFor { purchase.findViewById<TextView>(R.id.purchase_product).text.startsWith("Single issue") }
        purchase.findViewById<TextView>(R.id.purchase_confirm).performClick()
        waitFor { purchase.isFinishing }
        // Feeds the purchase screen's own result code back to the profile. The profile must then
        // open issue 5001 with access_type=checkout and log the library addition.
        shadowOf(activity).receiveResult(request, shadowOf(purchase).resultCode, Intent())
        waitFor { tracked("click_issue_profile_read", "issue_id=5001", "access_type=checkout").size == 1 }
        assertEquals(1, tracked("click_issue_add_library", "publication_id=500", "issue_id=5001").size)
        assertEquals(5001, CalnovoPro.sdk().openedIssueId)
    }

    @Test
    fun categoryMoreInfoAccessBundleDownloadCancelAndTheChargeRoute() {
        signIn()
        val activity = launch()
        activity.click(R.id.profile_category)
        assertEquals(1, tracked("click_issue_category", "issue_id=5001", "publication_id=500").size)
        assertEquals(CategoryIssueListActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        activity.click(R.id.profile_more_info)
        assertEquals(1, tracked("click_issue_detail_more", "issue_id=5001").size)
        assertEquals("Trams, bridges and the summer's city guide.", activity.findViewById<TextView>(R.id.profile_description).text)

        activity.click(R.id.profile_access)
        assertEquals(1, tracked("click_issue_purchase_access_bundle", "free_trial=true", "subscription_type=Access").size)
        val access = Robolectric.buildActivity(PurchaseConfirmationActivity::class.java,
            shadowOf(activity).nextStartedActivityForResult.intent).setup().get()
        waitFor { access.findViewById<TextView>(R.id.purchase_product).text.startsWith("All-access bundle") }

        // Once download shows, starting it puts 5001 in downloadingIssues. Cancelling must take it
        // out and show download again.
        waitFor { activity.shown(R.id.profile_download) }
        activity.click(R.id.profile_download)
        assertEquals(true, 5001 in CalnovoPro.sdk().downloadingIssues)
        activity.click(R.id.profile_cancel_download)
        waitFor { 5001 !in CalnovoPro.sdk().downloadingIssues && activity.shown(R.id.profile_download) }
        // Lets time pass and gives waitFor one more pass before checking that the cancelled issue
        // is not among the downloaded ones.
        Thread.sleep(1200)
        waitFor { true }
        assertEquals(false, 5001 in CalnovoPro.sdk().downloadedIssues)

        // the backend's charge instead of the store: unpaid unless the billing service says paid
        val charge = Robolectric.buildActivity(PurchaseConfirmationActivity::class.java,
            PurchaseConfirmationActivity.intent(activity, 500, null, 9004, false)).setup().get()
        waitFor { charge.findViewById<TextView>(R.id.purchase_product).text.isNotEmpty() }
        charge.findViewById<TextView>(R.id.purchase_confirm).performClick()
        waitFor { charge.findViewById<TextView>(R.id.purchase_message).text == "The purchase was not paid" }
        // With chargesPaid flipped between the two clicks, the second charge is paid and the
        // screen must finish.
        backend.chargesPaid = true
        charge.findViewById<TextView>(R.id.purchase_confirm).performClick()
        waitFor { charge.isFinishing }
    }
}
