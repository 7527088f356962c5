/*
 * Runs FeaturedArticlesActivity against the backend's explore data. It checks the toolbar, the
 * server's tab list, story rendering, opening an article, tab selection from the EXPLORE_TAB extra
 * and across recreation, and the removal of a tab whose page fails. awaitTabs waits until the
 * TabLayout titles match exactly and "Culture" is on screen, so assertions run after the tab bar
 * has settled. The tests change backend.state before a launch or a reload to alter what the screen
 * receives.
 */
package com.calnovo.baseapplication.common.presentation.story.view

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.shared.common.presentation.util.DateUtils
import com.audiencemedia.app428.R
import com.audiencemedia.app428.startBackend
import com.audiencemedia.app428.texts
import com.audiencemedia.app428.waitFor
import com.calnovo.baseapplication.common.presentation.story.view.fragment.FeaturedArticlesFragment
import com.calnovo.common.presentation.view.TabLayout
import com.calnovo.sdk.CalnovoPro
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class FeaturedArticlesActivityTest {
    private val backend = startBackend()

    @After
    fun tearDown() = backend.stop()

    /**
     * Returns the controller rather than the activity, so tests can pause, resume and recreate it.
     * With no tab given, the extra is still put, with a null value.
     */
    private fun launch(tab: String? = null): ActivityController<FeaturedArticlesActivity> =
        Robolectric.buildActivity(FeaturedArticlesActivity::class.java,
            Intent().putExtra("EXPLORE_TAB", tab)).setup()

    private fun FeaturedArticlesActivity.tabs() = findViewById<TabLayout>(R.id.tabs)

    private fun FeaturedArticlesActivity.tabTitles() = tabs().run { (0 until tabCount).map { getTabAt(it)!!.text } }

    private fun FeaturedArticlesActivity.awaitTabs(vararg titles: String) =
        waitFor { tabTitles() == titles.toList() && texts(window.decorView).contains("Culture") }

    @Test
    fun opensWithTitleBackAndTheServersTabsAndStories() {
        // a tab whose articles the server can't give: its page fails and the tab goes
        backend.state["explore"].asJsonObject["articles"].asJsonObject.remove("podcasts")
        val activity = launch().get()
        val bar = activity.findViewById<Toolbar>(R.id.calnovo_bar)
        assertEquals("Explore magazines", bar.title)

        // Only three tabs remain, because the podcasts tab has no articles and its page failed.
        activity.awaitTabs("Top stories", "Culture", "Science")
        waitFor { "Weekend read" in texts(activity.window.decorView) }
        val shown = texts(activity.window.decorView)
        // The RecyclerView lays out only the rows on screen, so texts are collected before and
        // after scrolling. Their union must contain every expected string, and the pre-scroll list
        // is the failure message.
        activity.findViewById<RecyclerView>(R.id.stories).scrollToPosition(2)
        waitFor { "In this issue" in texts(activity.window.decorView) }
        assertTrue(shown.toString(), (shown + texts(activity.window.decorView)).containsAll(listOf("Weekend read",
            "City Monthly - June 2024", "5 min", "Culture", "Arts Review - Spring", "In this issue",
            DateUtils.formatDate(Date(1718000000000))!!, "No stories here yet")))

        (0 until bar.childCount).map { bar.getChildAt(it) }.first { it is ImageButton }.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun exploreTabExtraSelectsItAndTabsHideWhilePaused() {
        val controller = launch("culture")
        val activity = controller.get()
        activity.awaitTabs(*ALL_TABS)
        assertEquals(1, activity.tabs().selectedTabPosition)
        assertEquals(1, activity.findViewById<ViewPager2>(R.id.pager).currentItem)
        // a page that fails takes its tab away and leaves the reader on the page they chose
        val explore = activity.supportFragmentManager.fragments.single() as FeaturedArticlesFragment
        // Calls the fragment's failure handler directly with the last tab. That tab must disappear
        // while the pager stays on index 1.
        explore.onFailure(explore.featuredArticlesPresenter.articlesTabList.last())
        activity.awaitTabs("Top stories", "Culture", "Science")
        assertEquals(1, activity.findViewById<ViewPager2>(R.id.pager).currentItem)

        controller.pause()
        assertEquals(View.GONE, activity.tabs().visibility)
        controller.resume()
        assertEquals(View.VISIBLE, activity.tabs().visibility)
    }

    @Test
    fun storyClickOpensTheArticleInTheReader() {
        val activity = launch().get()
        activity.awaitTabs(*ALL_TABS)
        waitFor { "The quiet return of the tram" in texts(activity.window.decorView) }
        val stories = activity.findViewById<RecyclerView>(R.id.stories)
        // Clicking the first story must open issue 5001 at article 101 through the SDK. It must
        // also log click_explore_article under the AnalyticsTracker tag.
        stories.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        assertEquals(5001, CalnovoPro.sdk().openedIssueId)
        assertEquals(101, CalnovoPro.sdk().openedArticleId)
        assertTrue(ShadowLog.getLogsForTag("AnalyticsTracker").any { "click_explore_article" in it.msg })
    }

    @Test
    fun eachScreenAsksForTheTabsAndRecreationKeepsTheSelectedTab() {
        val controller = launch()
        controller.get().awaitTabs(*ALL_TABS)
        controller.get().tabs().getTabAt(2)!!.select()
        controller.recreate()
        waitFor { controller.get().tabs().tabCount == 4 }
        assertEquals(2, controller.get().tabs().selectedTabPosition)
        assertEquals(2, controller.get().findViewById<ViewPager2>(R.id.pager).currentItem)

        // A fresh launch after removing the first server tab must show the shortened list, so each
        // new screen asks the server for its tabs.
        backend.state["explore"].asJsonObject["tabs"].asJsonArray.remove(0)
        launch().get().awaitTabs("Culture", "Science", "Podcasts")
        // After the earlier removal the list is Culture, Science and Podcasts, so removing index 2
        // drops Podcasts.
        backend.state["explore"].asJsonObject["tabs"].asJsonArray.remove(2)
        // A RESULT_OK onActivityResult on the fragment must make the already-open screen reload
        // its tabs and show only Culture and Science.
        controller.get().supportFragmentManager.fragments.single().onActivityResult(0, Activity.RESULT_OK, null)
        controller.get().awaitTabs("Culture", "Science")
    }

    private companion object {
        /**
         * The seeded tab titles in server order, spread as varargs into awaitTabs.
         */
        val ALL_TABS = arrayOf("Top stories", "Culture", "Science", "Podcasts")
    }
}
