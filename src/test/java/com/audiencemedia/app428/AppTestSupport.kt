package com.audiencemedia.app428

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.audiencemedia.app428.host.ZenithBackend
import com.calnovo.baseapplication.initialization.presentation.view.CalnovoApplication
import reader.newsstand.shared.data.repository.user.Session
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
 * Clicks the nearest clickable view holding a text view with that text.
 */
fun clickText(root: View, text: String) {
    fun find(view: View): View? = when {
        view is TextView && view.text.toString() == text && view.visibility == View.VISIBLE -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
        else -> null
    }
    var view = checkNotNull(find(root)) { "No \"$text\" shown" }
    while (!view.isClickable) view = view.parent as View
    view.performClick()
}

/**
 * Signs the seed's reader in, as the app stores a session.
 */
fun signIn() = (RuntimeEnvironment.getApplication() as CalnovoApplication).applicationComponent.userManagerRepository()
    .saveSession(Session("u1", "reader@example.com", "token-u1", false))

/**
 * The analytics lines written so far that hold all the parts.
 */
fun tracked(vararg parts: String): List<String> =
    ShadowLog.getLogsForTag("AnalyticsTracker").map { it.msg }.filter { line -> parts.all { it in line } }
