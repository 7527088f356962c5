/*
 * Rewrites HTTP 500 responses into a small JSON body whose status is false and reports each one to
 * analytics, so callers parse one predictable error shape instead of whatever body the server
 * sent. Other status codes pass through unchanged.
 */
package app.webservice

import lib.analytics.AnalyticsTracker
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject

class ServerErrorInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalResponse = chain.proceed(chain.request())
        // Only exactly 500 is rewritten; 502, 503 and other 5xx codes reach the caller unchanged.
        if (originalResponse.code == 500) {
            val returnedObj = JSONObject()
            returnedObj.put("status", false)
            returnedObj.put("error", null)
            returnedObj.put("data", null)

            val errorResponse = originalResponse.newBuilder()
                .body(
                    ResponseBody.create(
                        "application/json; charset=utf-8".toMediaTypeOrNull(),
                        returnedObj.toString()
                    )
                )
                .build()

            AnalyticsTracker.logError("ZenithExceptionInterceptor", "Received 500 error from Zenith", null)

            return errorResponse
        }

        return originalResponse
    }
}
