/*
 * Checks that the sync screen starts a library sync only when a network is active, and shows the
 * offline message otherwise. It also checks that the library button opens HomeActivity on the read
 * tab.
 */
package app.profile.view

import android.net.ConnectivityManager
import android.widget.TextView
import com.audiencemedia.app428.R
import com.calnovo.baseapplication.common.presentation.home.view.activity.HomeActivity
import com.calnovo.sdk.CalnovoPro
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SyncLibraryActivityTest {
    @Test
    fun syncStartsOnlyOnlineAndBackGoesToTheLibraryTab() {
        val sync = Robolectric.buildActivity(SyncLibraryActivity::class.java).setup().get()
        sync.findViewById<TextView>(R.id.sync_start).performClick()
        assertTrue(CalnovoPro.sdk().isLibrarySyncing)

        // Reset by hand so the offline click below can be shown not to start a sync.
        CalnovoPro.sdk().isLibrarySyncing = false
        // Removing the active network is what makes the next click show the offline message.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        sync.findViewById<TextView>(R.id.sync_start).performClick()
        assertEquals(false, CalnovoPro.sdk().isLibrarySyncing)
        assertEquals("No connection, please check your network", sync.findViewById<TextView>(R.id.sync_message).text)

        sync.findViewById<TextView>(R.id.sync_library).performClick()
        val home = shadowOf(sync).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        // Both extras are read with 0 as the default, so a missing extra fails the check instead
        // of throwing.
        assertEquals(listOf(R.id.menu_read, 1008), listOf(home.getIntExtra("TAB_MENU_ID_EXTRA", 0), home.getIntExtra("REQUEST_CODE", 0)))
    }
}
