/*
 * Checks the followed list screen against the local backend. Given a list code, title, item type
 * and user id as extras, it must load the user's followed items and show the title along with each
 * issue and its publication.
 */
package com.calnovo.baseapplication.common.presentation.issue.view.activity

import android.content.Intent
import com.audiencemedia.app428.startBackend
import com.audiencemedia.app428.texts
import com.audiencemedia.app428.waitFor
import com.calnovo.sdk.CalnovoPro
import com.calnovo.sdk.data.webservice.ApiToken
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FollowedListActivityTest {
    private val backend = startBackend()

    @After
    fun tearDown() {
        CalnovoPro.sdk().auth.apiToken = null
        backend.stop()
    }

    @Test
    fun showsTheUsersFollowedPublications() {
        // The token is set directly on the SDK instead of through signIn, and tearDown clears it
        // so later tests start without it.
        CalnovoPro.sdk().auth.apiToken = ApiToken("token-u1")
        val activity = Robolectric.buildActivity(FollowedListActivity::class.java, Intent()
            .putExtra(FollowedListActivity.EXTRA_LIST_CODE, "followed_publications")
            .putExtra(FollowedListActivity.EXTRA_TITLE, "Favourites")
            .putExtra(FollowedListActivity.EXTRA_ITEM_TYPE, "issue")
            .putExtra(FollowedListActivity.EXTRA_USER_ID, "u1")).setup().get()

        waitFor { texts(activity.window.decorView).containsAll(listOf("Favourites", "Spring", "Arts Review", "Summer", "Garden Life")) }
    }
}
