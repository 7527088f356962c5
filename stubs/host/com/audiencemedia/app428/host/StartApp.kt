/*
 * The start command (README): starts the backend stand-in where the app's base URL setting
 * points, launches the launcher activity under Robolectric and prints what the screen shows.
 */
package com.audiencemedia.app428.host

import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.audiencemedia.app428.R
import com.calnovo.baseapplication.common.presentation.common.view.custom.CalnovoBottomNavigationView
import com.calnovo.baseapplication.common.presentation.home.view.activity.HomeActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlin.system.exitProcess

@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val backend = ZenithBackend().apply { start(RuntimeEnvironment.getApplication().getString(R.string.zenith_api_url)) }
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // the screen's lists come from the backend on other threads
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val tabs = home.findViewById<CalnovoBottomNavigationView>(R.id.bottom_bar)
        println("Selected tab: ${tabs.menu.findItem(tabs.currentTabMenuId).title}")
        println("On screen:")
        printTexts(home.window.decorView, "  ")
        backend.stop()
    }

    private fun printTexts(view: View, indent: String) {
        if (view.visibility != View.VISIBLE || !view.getGlobalVisibleRect(Rect())) return
        if (view is TextView && view.text.isNotBlank()) println(indent + view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it), indent) }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(StartApp::class.java)
            result.failures.forEach { System.err.println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
