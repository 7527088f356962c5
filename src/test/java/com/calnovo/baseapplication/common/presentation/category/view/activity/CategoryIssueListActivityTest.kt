/*
 * Drives the category issue list screen end to end against the local backend. Launching with a
 * category id loads its issues, logs one screen event and starts the magazine profile when a card
 * is clicked. Launching without an id ends in the error state. Each test builds its own activity
 * and waits on the main looper for the network answers before it asserts.
 */
package com.calnovo.baseapplication.common.presentation.category.view.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.audiencemedia.app428.R
import com.audiencemedia.app428.startBackend
import com.audiencemedia.app428.texts
import com.audiencemedia.app428.tracked
import com.audiencemedia.app428.waitFor
import magazine.profile.view.MagazineProfileActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CategoryIssueListActivityTest {
    /**
     * JUnit makes a new instance for each test, so every test gets a fresh backend, which tearDown
     * has to stop.
     */
    private val backend = startBackend()

    @After
    fun tearDown() = backend.stop()

    private fun launch(categoryId: String?) = Robolectric.buildActivity(CategoryIssueListActivity::class.java,
        Intent().putExtra("EXTRA_ISSUE_LIST_IDENTIFIER", categoryId)).setup().get()

    @Test
    fun listsTheCategorysIssuesAndTracksScreenAndClicks() {
        val activity = launch("lifestyle")
        waitFor { texts(activity.window.decorView).containsAll(listOf("June 2024", "Summer")) }
        assertEquals(1, tracked("screen shop/category_list", "category_id=lifestyle").size)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.issue_filter).visibility)

        // Position 1 is the second card, and the click event must carry that zero-based position
        // along with the card's issue id.
        activity.findViewById<RecyclerView>(R.id.issues).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(1, tracked("click_category_issue_card", "issue_id=7001", "category_clicked_card_position=1").size)
        assertEquals(MagazineProfileActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun missingCategoryShowsTheErrorState() {
        val activity = launch(null)
        waitFor { activity.findViewById<View>(R.id.issue_list_error).visibility == View.VISIBLE }
        assertTrue(texts(activity.findViewById(R.id.issues)).isEmpty())
    }
}
