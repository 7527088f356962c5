/*
 * Exercises the home screen against the local backend: the bottom bar tabs, the storefront
 * banners, the library, start and new intents acting as links, activity results, lifecycle changes
 * and network callbacks. The private helpers read the bar, the fragment resumed in the pager
 * container, the toolbar title and the library's issue titles. Every wait goes through waitFor,
 * which idles the main looper until the background loads answer. Some tests edit backend.state
 * between steps to see a reload, and tearDown resets the SDK fields that tests change.
 */
package com.calnovo.baseapplication.common.presentation.home.view.activity

import android.app.Activity
import android.app.SearchManager
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.profile.view.InternationalStoreActivity
import app.profile.view.ProfileFragment
import com.audiencemedia.app428.R
import com.audiencemedia.app428.clickText
import com.audiencemedia.app428.signIn
import com.audiencemedia.app428.startBackend
import com.audiencemedia.app428.texts
import com.audiencemedia.app428.tracked
import com.audiencemedia.app428.waitFor
import com.calnovo.baseapplication.common.presentation.common.view.custom.CalnovoBottomNavigationView
import com.calnovo.baseapplication.common.presentation.issue.view.activity.FollowedListActivity
import com.calnovo.baseapplication.common.presentation.issue.view.activity.PurchaseConfirmationActivity
import com.calnovo.baseapplication.common.presentation.library.view.fragment.LibraryFragment
import com.calnovo.baseapplication.common.presentation.story.view.fragment.FeaturedArticlesFragment
import com.calnovo.common.presentation.view.CalnovoToolbar
import com.calnovo.common.presentation.view.TabLayout
import com.calnovo.sdk.CalnovoPro
import com.calnovo.sdk.domain.model.external.ArticleInformation
import com.google.gson.JsonParser
import lib.app.base.main.presentation.search.view.fragment.SearchFragment
import lib.app.base.main.presentation.storefront.view.fragment.StorefrontFragment
import magazine.profile.view.MagazineProfileActivity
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetwork

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    /**
     * A new test instance is created for each test, so each test has its own backend.
     */
    private val backend = startBackend()
    private val context = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        // The token and the downloaded issues are held by the SDK object rather than the test
        // instance, so they are cleared here along with stopping the backend.
        CalnovoPro.sdk().auth.apiToken = null
        CalnovoPro.sdk().downloadedIssues.clear()
        backend.stop()
    }

    /**
     * setup runs the activity up to resumed, and the wait for a storefront title means every test
     * starts with the shop loaded. The controller is returned so tests can drive the lifecycle and
     * send new intents.
     */
    private fun launch(intent: Intent = Intent()): ActivityController<HomeActivity> =
        Robolectric.buildActivity(HomeActivity::class.java, intent).setup().also { waitFor { "June 2024" in texts(it.get().window.decorView) } }

    private fun HomeActivity.bar() = findViewById<CalnovoBottomNavigationView>(R.id.bottom_bar)

    private fun HomeActivity.tab(menuId: Int) = bar().run { selectedItemId = menuId }

    /**
     * single throws unless exactly one resumed fragment sits in the pager container, so this also
     * checks that two tabs are never resumed together.
     */
    private fun HomeActivity.shownFragment() =
        supportFragmentManager.fragments.single { it.isResumed && it.id == R.id.viewpager }

    private fun HomeActivity.title() = findViewById<Toolbar>(R.id.calnovo_bar).title?.toString()

    private fun HomeActivity.library() = supportFragmentManager.fragments.filterIsInstance<LibraryFragment>().single()

    /**
     * A row exists only after the list has been filled and laid out, which follows background
     * loading, so the wait comes first.
     */
    private fun RecyclerView.row(position: Int): View {
        waitFor { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Keeps only the three known issue titles, in screen order, so headers and buttons never
     * affect the comparisons.
     */
    private fun HomeActivity.libraryIssues() = texts(library().requireView().findViewById(R.id.library_items))
        .filter { it in listOf("June 2024", "Spring", "May 2024") }

    @Test
    fun opensOnTheShopWithTheLogoLogsTheStartAndOpensWhatTheShopShows() {
        val home = launch().get()
        assertEquals(R.id.menu_shop, home.bar().currentTabMenuId)
        assertTrue(home.shownFragment() is StorefrontFragment)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.calnovo_logo).visibility)
        assertEquals(1, tracked("event_app_start").size)

        clickText(home.findViewById(R.id.viewpager), "Summer")
        assertEquals(MagazineProfileActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun everyBannerKindShowsInOrderAndOpensItsTarget() {
        val sections = launch().get().findViewById<LinearLayout>(R.id.storefront_sections)
        // Clicks the first seven section views in turn and records the activity each one started.
        // A click that starts nothing leaves null.
        val opened = (0..6).map { sections.getChildAt(it).performClick(); shadowOf(sections.context as Activity).nextStartedActivity }
        assertEquals("lifestyle", opened[0].getStringExtra("EXTRA_ISSUE_LIST_IDENTIFIER"))
        assertEquals(listOf("Lifestyle", "Summer picks", "Summer sale"), texts(sections).filter { "Summer" in it || it == "Lifestyle" }.take(3))
        // The second and third banners open followed lists. Building those activities from the
        // captured intents shows which issues each one lists.
        listOf(opened[1] to listOf("Summer", "Spring"), opened[2] to listOf("June 2024")).forEach { (intent, issues) ->
            val list = Robolectric.buildActivity(FollowedListActivity::class.java, intent).setup().get()
            waitFor { texts(list.findViewById(R.id.issues)).filter { it in listOf("Summer", "Spring", "June 2024") } == issues }
        }
        val purchase = Robolectric.buildActivity(PurchaseConfirmationActivity::class.java, opened[3]).setup().get()
        waitFor { purchase.findViewById<TextView>(R.id.purchase_product).text.startsWith("Annual subscription") }
        assertEquals("https://offers.example/summer", opened[4].data.toString())
        // The sixth banner passes publication 600 and issue 6001 as int extras.
        assertEquals(600 to 6001, opened[5].run { getIntExtra("publication_id", 0) to getIntExtra("ISSUE_ID", 0) })
        assertEquals(null, opened[6])
    }

    @Test
    fun choosingAnotherStoreReloadsTheShop() {
        val home = launch().get()
        home.tab(R.id.menu_account)
        waitFor { "Store" in texts(home.findViewById(R.id.viewpager)) }
        clickText(home.findViewById(R.id.viewpager), "Store")
        // The store picker is started for a result, so the test runs it from the captured intent
        // and hands its result code back by hand.
        val request = shadowOf(home).nextStartedActivityForResult
        val stores = Robolectric.buildActivity(InternationalStoreActivity::class.java, request.intent).setup().get()
        waitFor { "Deutschland" in texts(stores.window.decorView) }
        // Picks the second row, and the wait below passes only once the shop shows that store's
        // storefront text.
        stores.findViewById<ListView>(R.id.stores).run { performItemClick(getChildAt(1), 1, 1) }
        shadowOf(home).receiveResult(request.intent, shadowOf(stores).resultCode, null)
        waitFor { "Neu am Kiosk" in texts(home.findViewById(R.id.storefront_sections)) }
    }

    @Test
    fun eachTabShowsItsFragmentTitleAndMenuAndBackReturnsHome() {
        val controller = launch()
        val home = controller.get()
        // On each tab, the shown fragment and the toolbar title must match, and only the search
        // tab puts the toolbar in search mode.
        listOf(Triple(R.id.menu_explore, FeaturedArticlesFragment::class, "Explore"), Triple(R.id.menu_read, LibraryFragment::class, "My library"),
            Triple(R.id.menu_account, ProfileFragment::class, "Profile"), Triple(R.id.menu_search, SearchFragment::class, "Search"))
            .forEach { (menuId, fragment, title) ->
                home.tab(menuId)
                waitFor { fragment.isInstance(home.shownFragment()) }
                assertEquals(title, home.title())
                assertEquals(menuId == R.id.menu_search, home.findViewById<CalnovoToolbar>(R.id.toolbar).isSearchMode)
            }
        // The loop ends on the search tab, where the search action appears in the bar's menu once
        // the wait passes.
        waitFor { home.findViewById<Toolbar>(R.id.calnovo_bar).menu.findItem(R.id.action_search) != null }

        // Back from a tab other than the shop returns to the shop instead of leaving, and it
        // clears the title and the search action.
        home.onBackPressed()
        assertEquals(R.id.menu_shop, home.bar().currentTabMenuId)
        assertEquals(null, home.title())
        assertEquals(null, home.findViewById<Toolbar>(R.id.calnovo_bar).menu.findItem(R.id.action_search))

        home.tab(R.id.menu_search)
        // Recreating the activity must restore the search tab together with its mode and title.
        controller.recreate()
        waitFor { controller.get().shownFragment() is SearchFragment }
        assertTrue(controller.get().findViewById<CalnovoToolbar>(R.id.toolbar).isSearchMode)
        assertEquals("Search", controller.get().title())
        // the restored tab is the one back leaves from
        controller.get().onBackPressed()
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun theChosenTabStaysAfterResumeAndStartLinksShowTheirTab() {
        val controller = launch()
        controller.get().tab(R.id.menu_read)
        // A full pause, stop, restart and resume cycle must keep the library tab chosen.
        controller.pause().resume().pause().stop().restart().start().resume()
        waitFor { controller.get().shownFragment() is LibraryFragment }

        listOf(R.id.menu_read to LibraryFragment::class, R.id.menu_search to SearchFragment::class,
            R.id.menu_account to ProfileFragment::class).forEach { (menuId, fragment) ->
            val home = launch(Intent().putExtra("TAB_MENU_ID_EXTRA", menuId)).get()
            waitFor { fragment.isInstance(home.shownFragment()) && home.bar().currentTabMenuId == menuId }
            // With nobody signed in, the sign-in form is visible only on the library tab.
            assertEquals(menuId == R.id.menu_read, home.supportFragmentManager.findFragmentByTag("SIGN_IN_TAG")?.isVisible == true)
        }
        val explore = launch(Intent().putExtra("TAB_MENU_ID_EXTRA", R.id.menu_explore).putExtra("LATEST_NEWS", false)
            .putExtra("EXPLORE_TAB", "science")).get()
        // The EXPLORE_TAB value science selects the third tab of the explore screen.
        waitFor { explore.shownFragment() is FeaturedArticlesFragment && explore.findViewById<TabLayout>(R.id.tabs).selectedTabPosition == 2 }
    }

    @Test
    fun signingInReplacesTheSignInFormWithTheLibraryAndItsActions() {
        val home = launch().get()
        home.tab(R.id.menu_read)
        // Nobody is signed in yet, so the library tab shows the sign-in form and hides the library
        // actions.
        waitFor { home.supportFragmentManager.findFragmentByTag("SIGN_IN_TAG")?.isVisible == true }
        assertEquals(View.GONE, home.library().requireView().findViewById<View>(R.id.library_actions).visibility)

        signIn()
        home.onLoginDone()
        // signIn stores the session and onLoginDone makes the screen react to it. The library then
        // lists two issues and the sign-in fragment is removed.
        waitFor { home.libraryIssues() == listOf("Spring", "June 2024") }
        assertEquals(null, home.supportFragmentManager.findFragmentByTag("SIGN_IN_TAG"))
        val list = home.library().requireView().findViewById<RecyclerView>(R.id.library_items)

        // The second row's menu offers Download, which puts issue 5001 into the SDK's downloaded
        // set.
        list.row(1).findViewById<View>(R.id.library_item_more).performClick()
        clickText(home.findViewById(R.id.zbs_bottom_sheet), "Download")
        waitFor { 5001 in CalnovoPro.sdk().downloadedIssues }
        list.row(0).findViewById<View>(R.id.library_item_more).performClick()
        // Toggling the archive switch for the first row removes that issue from the library list.
        home.findViewById<View>(R.id.bottom_sheet_item_archive).findViewById<SwitchCompat>(R.id.bottom_sheet_item_title).performClick()
        waitFor { home.libraryIssues() == listOf("June 2024") }

        // A long click selects the row, so the bulk calls act on it. Once Spring is archived, row
        // 0 is issue 5001, and the bulk delete takes it out of the downloads without a wait.
        list.row(0).performLongClick()
        shadowOf(home).clearNextStartedActivities()
        home.library().onBulkDeleteClicked()
        assertFalse(5001 in CalnovoPro.sdk().downloadedIssues)
        list.row(0).performLongClick()
        home.library().onBulkArchivedClicked()
        // Once both issues are archived the list is empty, and the empty view offers a way back to
        // the shop tab.
        waitFor { home.libraryIssues().isEmpty() && home.library().requireView().findViewById<View>(R.id.library_empty).isShown }
        clickText(home.library().requireView(), "Go to the shop")
        assertEquals(R.id.menu_shop, home.bar().currentTabMenuId)
    }

    @Test
    fun sortOrdersTheLibrary() {
        // Signing in before launch shows the library without the sign-in step.
        signIn()
        val home = launch().get()
        home.tab(R.id.menu_read)
        waitFor { home.libraryIssues() == listOf("Spring", "June 2024") }
        clickText(home.library().requireView(), "Sort by")
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "Title")
        // Sorting by title puts the two titles in alphabetical order, which reverses the default
        // order.
        waitFor { home.libraryIssues() == listOf("June 2024", "Spring") }
    }

    @Test
    fun deepLinksOpenTheirScreensOnce() {
        // Before sign-in, an issue link starts the magazine profile. After sign-in, the same link
        // opens the issue in the SDK at the given page.
        val controller = launch(Intent().putExtra("ISSUE_ID", 5001).putExtra("publication_id", 500))
        val home = controller.get()
        waitFor { shadowOf(home).peekNextStartedActivity() != null }
        assertEquals(MagazineProfileActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        signIn()
        controller.newIntent(Intent().putExtra("ISSUE_ID", 5001).putExtra("publication_id", 500).putExtra("PAGE_INDEX", 3))
        waitFor { CalnovoPro.sdk().openedIssueId == 5001 && CalnovoPro.sdk().openedPageIndex == 3 }
        // A featured article id opens that article, and the test asserts this without waiting.
        controller.newIntent(Intent().putExtra("ISSUE_ID", 6001).putExtra("FEATURED_ARTICLE_ID", 201))
        assertEquals(201, CalnovoPro.sdk().openedArticleId)
        // A publication id on its own starts purchase confirmation for a result.
        controller.newIntent(Intent().putExtra("publication_id", 500))
        assertEquals(PurchaseConfirmationActivity::class.java.name, shadowOf(home).nextStartedActivityForResult.intent.component!!.className)

        controller.newIntent(Intent().putExtra("TAB_MENU_ID_EXTRA", R.id.menu_explore).putExtra("EXPLORE_TAB", "culture"))
        assertEquals(R.id.menu_explore, home.bar().currentTabMenuId)
        // Renames an item in the backend's home data, and the REQUEST_CODE 1001 intent must then
        // reload the shop so the new title shows.
        backend.state["home"].asJsonObject["1"].asJsonArray[1].asJsonObject.addProperty("title", "New this week")
        controller.newIntent(Intent().putExtra("REQUEST_CODE", 1001))
        waitFor { "New this week" in texts(home.window.decorView) }
        // A search intent runs its query and shows the matching results in the pager.
        controller.newIntent(Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "spring"))
        waitFor { texts(home.findViewById(R.id.viewpager)).containsAll(listOf("Spring", "Arts Review")) }
        shadowOf(home).clearNextStartedActivities()
        // Pausing and resuming must not replay any earlier link, which is the "once" in the test's
        // name.
        controller.pause().resume()
        assertEquals(null, shadowOf(home).peekNextStartedActivity())
        // a link to a tab the bar doesn't show lands on the shop, and back then leaves
        controller.newIntent(Intent().putExtra("TAB_MENU_ID_EXTRA", R.id.pager))
        assertEquals(R.id.menu_shop, home.bar().currentTabMenuId)
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }

    @Test
    fun resultsFinishLoginAndOpenTheFeaturedArticlesIssue() {
        val home = launch().get()
        signIn()
        // A result carrying the login request code extra finishes login and switches to the
        // library tab.
        shadowOf(home).callOnActivityResult(0, Activity.RESULT_OK, Intent().putExtra("EXTRA_SPECIFIC_LOGIN_REQUEST_CODE", 64206))
        assertEquals(R.id.menu_read, home.bar().currentTabMenuId)

        // Request code 1002 with article information opens the magazine profile of that article's
        // issue.
        shadowOf(home).callOnActivityResult(1002, Activity.RESULT_OK, Intent().putExtra("EXTRA_FEATURED_ARTICLE_BUNDLE_KEY",
            ArticleInformation(101, 5001, 500, "June 2024", "City Monthly")))
        assertEquals(MagazineProfileActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        home.tab(R.id.menu_search)
        // Request code 1004, asking to discover new magazines, switches from search to the library
        // tab.
        shadowOf(home).callOnActivityResult(1004, Activity.RESULT_OK, Intent().putExtra("EXTRA_IS_DISCOVER_NEW_MAGAZINES", true))
        assertEquals(R.id.menu_read, home.bar().currentTabMenuId)
    }

    @Test
    fun connectionBackReloadsTabsAndReadingTimeIsLoggedOnDestroy() {
        val controller = launch()
        // The explore fragment already exists after launch, before its tab is chosen, and it shows
        // its empty state.
        val explore = controller.get().supportFragmentManager.fragments.filterIsInstance<FeaturedArticlesFragment>().single()
        waitFor { "No stories here yet" in texts(explore.requireView()) }
        // Adds an article to the backend's science list, which the explore screen shows only after
        // it reloads.
        backend.state["explore"].asJsonObject["articles"].asJsonObject["science"].asJsonArray.add(JsonParser.parseString(
            """{"id": 501, "title": "Comets up close", "summary": "What the probe saw."}"""))
        // Reporting a network as available to every registered callback triggers that reload.
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        waitFor { "Comets up close" in texts(explore.requireView()) }
        // Destroying the activity must log exactly one reading_time event.
        controller.destroy()
        assertEquals(1, ShadowLog.getLogsForTag("AnalyticsTracker").count { "reading_time" in it.msg })
    }
}
