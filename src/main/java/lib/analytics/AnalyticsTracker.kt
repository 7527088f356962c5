/*
 * Writes analytics events, clicks, screens and errors to Logcat and measures elapsed time;
 * logEvent and trackScreenView forward to trackEvent and trackScreen.
 */
package lib.analytics

import android.os.SystemClock
import android.util.Log

/**
 * The app's analytics events, written to Logcat under this tag.
 */
object AnalyticsTracker {
    private const val TAG = "AnalyticsTracker"

    /**
     * Taken when the object is first initialised, on its first access, so getReadingTime counts
     * from then; integer division truncates, for example 2500 ms gives 2.
     */
    private val startedAt = SystemClock.elapsedRealtime()

    /**
     * Seconds since the app started.
     */
    fun getReadingTime(): Long = (SystemClock.elapsedRealtime() - startedAt) / 1000

    fun logEvent(name: String, params: Map<String, String>) = trackEvent(name, params)

    fun trackEvent(name: String, params: Map<String, String> = emptyMap()) {
        Log.i(TAG, "event $name $params")
    }

    fun trackClick(name: String, params: Map<String, String> = emptyMap()) {
        Log.i(TAG, "click $name $params")
    }

    fun trackScreen(section: String, screen: String, params: Map<String, String> = emptyMap()) {
        Log.i(TAG, "screen $section/$screen $params")
    }

    fun trackScreenView(section: String, screen: String) = trackScreen(section, screen)

    /**
     * Uses the caller's tag rather than TAG and logs at error level with the throwable's stack
     * trace.
     */
    fun logError(tag: String, message: String, throwable: Throwable?) {
        Log.e(tag, message, throwable)
    }
}
