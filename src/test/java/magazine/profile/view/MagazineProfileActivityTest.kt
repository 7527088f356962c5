package magazine.profile.view

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import app.core.base.layer.presentation.catalog.model.RecommendationItem
import com.audiencemedia.app428.R
import com.audiencemedia.app428.startBackend
import com.audiencemedia.app428.texts
import com.audiencemedia.app428.tracked
import com.audiencemedia.app428.waitFor
import com.calnovo.baseapplication.common.presentation.issue.view.activity.PurchaseConfirmationActivity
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
    private val issue = RecommendationItem(5001, 500, "June 2024", null, "City Monthly", null, false)

    @After
    fun tearDown() = backend.stop()

    private fun launch(): MagazineProfileActivity {
        val activity = Robolectric.buildActivity(MagazineProfileActivity::class.java,
            MagazineProfileActivity.intent(RuntimeEnvironment.getApplication(), issue, "shop")).setup().get()
        waitFor { texts(activity.window.decorView).containsAll(listOf("Bridges we love", "Spring", "Summer")) &&
            activity.findViewById<TextView>(R.id.profile_subscribe).text.isNotEmpty() }
        return activity
    }

    private fun MagazineProfileActivity.click(id: Int) = findViewById<TextView>(id).performClick()

    @Test
    fun showsTheIssueItsContentsAndRecommendations() {
        val shown = texts(launch().window.decorView)
        assertEquals(listOf("June 2024", "City Monthly", "The quiet return of the tram"),
            shown.filter { it in listOf("June 2024", "City Monthly", "The quiet return of the tram") }.distinct())
        assertEquals(1, tracked("open_issue_profile", "issue_id=5001", "source_screen=shop").size)
    }

    @Test
    fun readOpensTheReaderAndShareSendsTheLink() {
        val activity = launch()
        activity.click(R.id.profile_read)
        waitFor { tracked("click_issue_profile_read", "issue_id=5001", "access_type=entitlement").size == 1 }
        assertEquals(5001, CalnovoPro.sdk().openedIssueId)

        activity.click(R.id.profile_share)
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("Reading June 2024 of City Monthly: https://read.calnovo.example/publications/500/issues/5001",
            send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun buyingTracksTheClickAndOpensPurchaseConfirmation() {
        val activity = launch()
        activity.click(R.id.profile_buy)
        assertEquals(1, tracked("click_issue_purchase", "item_type=single_issue", "issue_id=5001").size)
        assertEquals(PurchaseConfirmationActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        activity.click(R.id.profile_subscribe)
        assertEquals(1, tracked("click_issue_profile_subscribe", "banner_campaign_id=WELCOME", "subscription_type=Time",
            "renewal_frequency=yearly", "campaign_num_issues=12").size)
        assertEquals(1, tracked("click_issue_purchase", "item_type=subscription", "promotion_type=free_trial").size)
    }

    @Test
    fun aCompletedPurchaseIsCheckedOutUnderEachIdsOwnKey() {
        val activity = launch()
        activity.click(R.id.profile_buy)
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        assertEquals(1, tracked("click_issue_add_library", "publication_id=500", "issue_id=5001").size)
    }
}
