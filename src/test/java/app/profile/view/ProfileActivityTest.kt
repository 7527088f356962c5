/*
 * Robolectric tests that open ProfileActivity on each of its screens against a local test backend.
 * They check the rows, where each row leads, and the side effects of signing in and out, the
 * mobile-data switch, support links online and offline, the licences and the store choice. Helpers
 * read rows from the RecyclerView adapter's items and click a row by its title, returning the
 * started intent. The SDK token is reset after each test.
 */
package app.profile.view

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import app.profile.view.screen.ProfileScreen
import com.audiencemedia.app428.R
import com.audiencemedia.app428.clickText
import com.audiencemedia.app428.signIn
import com.audiencemedia.app428.startBackend
import com.audiencemedia.app428.texts
import com.audiencemedia.app428.waitFor
import com.calnovo.baseapplication.common.presentation.issue.view.activity.FollowedListActivity
import com.calnovo.baseapplication.common.presentation.profile.view.activity.PaymentSummaryActivity
import com.calnovo.sdk.CalnovoPro
import com.gigya.android.sdk.Gigya
import lib.app.base.main.presentation.authentication.view.fragment.SignInActivity
import magazine.profile.interactor.PreferencesInteractor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ProfileActivityTest {
    /**
     * JUnit makes a new instance per test, so every test starts its own backend and tearDown stops
     * it.
     */
    private val backend = startBackend()
    private val context = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        // The SDK is a process-wide singleton, so its token is cleared here or a sign-in would
        // carry into later tests.
        CalnovoPro.sdk().auth.apiToken = null
        backend.stop()
    }

    /**
     * Builds and resumes the activity for a screen (null opens the top menu), then waits until
     * every given title is among the rows.
     */
    private fun open(screen: ProfileScreen?, vararg shown: String) =
        Robolectric.buildActivity(ProfileActivity::class.java, ProfileActivity.intent(context, null, screen)).setup().also { controller ->
            waitFor { controller.get().rows().containsAll(shown.toList()) }
        }

    private fun ProfileActivity.items() = (findViewById<RecyclerView>(R.id.profile_items).adapter as ProfileItemsAdapter).items

    /**
     * Titles of action and switch rows; any other item maps to null, so list indices still match
     * adapter positions.
     */
    private fun ProfileActivity.rows() = items().map { (it as? ProfileActionItem)?.title ?: (it as? SwitchItem)?.title }

    private fun ProfileActivity.clickRow(title: String): Intent {
        val list = findViewById<RecyclerView>(R.id.profile_items)
        val position = rows().indexOf(title)
        // Scrolls first because a view holder exists only for a laid-out position, then waits
        // until it is bound.
        list.scrollToPosition(position)
        waitFor { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // Returns the intent of the activity the click started, or null if it started none.
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun menuRowsFollowTheSessionAndSigningInShowsTheAccount() {
        val menu = open(null, "Sign in")
        assertEquals(listOf("Sign in", "Preferences", "Support", "About", "Store"), menu.get().rows())
        // The last row is the store, labelled with the country name and a flag icon.
        assertEquals("United Kingdom" to ProfileIcon.Flag("🇬🇧"), (menu.get().items().last() as ProfileActionItem).run { text to icon })
        assertEquals(SignInActivity::class.java.name, menu.get().clickRow("Sign in").component!!.className)

        // Sign-in runs as its own activity; its result is not delivered to the menu, which is why
        // the menu is paused and resumed below.
        val signIn = Robolectric.buildActivity(SignInActivity::class.java, SignInActivity.intent(context, "Welcome", "settings")).setup().get()
        signIn.findViewById<EditText>(R.id.sign_in_email).setText("reader@example.com")
        signIn.findViewById<EditText>(R.id.sign_in_password).setText("wrong")
        clickText(signIn.window.decorView, "Sign in")
        // A wrong password keeps the screen open with the error text; the right one below finishes
        // it with RESULT_OK.
        waitFor { "Wrong e-mail or password" in texts(signIn.window.decorView) }
        signIn.findViewById<EditText>(R.id.sign_in_password).setText("secret")
        clickText(signIn.window.decorView, "Sign in")
        waitFor { signIn.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).resultCode)

        // Pausing and resuming makes the menu rebuild its rows from the now stored session.
        menu.pause().resume()
        waitFor { "reader@example.com" in menu.get().rows() }
        assertEquals(listOf("reader@example.com", "Payment information", "Favourites", "Preferences", "Support", "About", "Store"),
            menu.get().rows())
        // Every row after sign-in must start the named activity; the row title serves as the
        // assertion message.
        mapOf("reader@example.com" to ProfileActivity::class.java, "Payment information" to PaymentSummaryActivity::class.java,
            "Favourites" to FollowedListActivity::class.java, "Preferences" to ProfileActivity::class.java,
            "Support" to ProfileActivity::class.java, "About" to ProfileActivity::class.java,
            "Store" to InternationalStoreActivity::class.java).forEach { (row, screen) ->
            assertEquals(row, screen.name, menu.get().clickRow(row).component!!.className)
        }
    }

    @Test
    fun accountShowsTheUserAndSignsOut() {
        signIn()
        val account = open(ProfileScreen.ACCOUNT, "reader@example.com", "User ID", "Change password", "Sign out").get()
        // The logout count is taken first so the test checks that sign-out adds exactly one Gigya
        // logout.
        val logouts = Gigya.getInstance().logouts
        // Turned on so the test can see sign-out stopping a library sync.
        CalnovoPro.sdk().isLibrarySyncing = true

        clickText(account.window.decorView, "Sign out")
        // The second "Sign out" confirms the dialog that the first click opened.
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "Sign out")
        waitFor { account.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(account).resultCode)
        assertFalse(CalnovoPro.sdk().isLibrarySyncing)
        assertEquals(logouts + 1, Gigya.getInstance().logouts)
        assertEquals(null, CalnovoPro.sdk().auth.apiToken)
    }

    @Test
    fun mobileDataSwitchShowsAndStoresThePreference() {
        // Saved before opening so the switch must show the stored value.
        PreferencesInteractor(context).saveDownloadUsingCellular(true)
        val preferences = open(ProfileScreen.PREFERENCES, "Download using mobile data").get()
        val switch = preferences.findViewById<SwitchCompat>(R.id.profile_switch)
        assertTrue(switch.isChecked)
        // Clicking unchecks the switch and must store false at once.
        switch.performClick()
        assertFalse(PreferencesInteractor(context).getDownloadUsingCellular())
    }

    @Test
    fun supportRowsOpenHelpOnlineAndTellOffline() {
        val support = open(ProfileScreen.SUPPORT, "FAQ").get()
        assertEquals(listOf("How to navigate", "FAQ", "Visit our website", "Contact us"), support.rows())

        clickText(support.window.decorView, "FAQ")
        waitFor { shadowOf(support).peekNextStartedActivity() != null }
        assertTrue(shadowOf(support).nextStartedActivity.data.toString().startsWith("https://help.calnovo.example/hc?label=android"))
        clickText(support.window.decorView, "Contact us")
        waitFor { shadowOf(support).peekNextStartedActivity() != null }
        assertTrue(shadowOf(support).nextStartedActivity.data.toString().startsWith("https://help.calnovo.example/hc/requests/new?"))

        // With no active network, FAQ must show the offline message instead of starting another
        // activity.
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        clickText(support.window.decorView, "FAQ")
        waitFor { "No connection, please check your network" in texts(support.window.decorView) }

        // The "how to navigate" screen must list seven rows.
        assertEquals(7, open(ProfileScreen.HOW_TO_NAVIGATE, "Tap", "Pages overview").get().rows().size)
    }

    @Test
    fun aboutListsTheLicencesAndTheStoreSwitchesNewsstand() {
        val about = open(ProfileScreen.ABOUT, "Version")
        val licences = Robolectric.buildActivity(ThirdPartyLicenseActivity::class.java, about.get().clickRow("Third-party licences")).setup().get()
        // Waits until the licence list shows an expected entry, since the text may appear after
        // setup.
        waitFor { texts(licences.window.decorView).any { "Retrofit and its Gson converter - Apache License 2.0" in it } }

        val stores = Robolectric.buildActivity(InternationalStoreActivity::class.java).setup().get()
        waitFor { "Deutschland" in texts(stores.window.decorView) }
        // Picks the second store in the list; the activity must finish straight away.
        stores.findViewById<ListView>(R.id.stores).run { performItemClick(getChildAt(1), 1, 1) }
        assertTrue(stores.isFinishing)
        val menu = open(null, "Store").get()
        // A newly opened menu shows the picked store, so the choice outlives the store activity.
        assertEquals("Deutschland" to ProfileIcon.Flag("🇩🇪"), (menu.items().last() as ProfileActionItem).run { text to icon })
    }
}
