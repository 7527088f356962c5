package lib.analytics

import android.util.Log

object AnalyticsTracker {

    fun logError(tag: String, message: String, throwable: Throwable?) {
        Log.e(tag, message, throwable)
    }
}
