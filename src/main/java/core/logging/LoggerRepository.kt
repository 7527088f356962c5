package core.logging

import android.util.Log
import okhttp3.logging.HttpLoggingInterceptor
import javax.inject.Inject

/**
 * Writes the HTTP log lines to Logcat.
 */
class LoggerRepository @Inject constructor() : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        Log.d("Zenith", message)
    }
}
