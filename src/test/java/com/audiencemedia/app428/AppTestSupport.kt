package com.audiencemedia.app428

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.audiencemedia.app428.host.ZenithBackend
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * Starts the backend stand-in where the app's base URL setting points.
 */
fun startBackend(): ZenithBackend =
    ZenithBackend().apply { start(RuntimeEnvironment.getApplication().getString(R.string.zenith_api_url)) }

/**
 * Runs the main looper until the condition holds: the app's background work answers from other
 * threads.
 */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "Timed out waiting" }
        Thread.sleep(10)
    }
}

/**
 * The texts of the visible text views under the view.
 */
fun texts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> listOf()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> listOf()
}

/**
 * The analytics lines written so far that hold all the parts.
 */
fun tracked(vararg parts: String): List<String> =
    ShadowLog.getLogsForTag("AnalyticsTracker").map { it.msg }.filter { line -> parts.all { it in line } }
