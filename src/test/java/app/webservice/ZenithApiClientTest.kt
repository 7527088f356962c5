/*
 * Tests the Zenith API client against a MockWebServer. The Authorization and User-Agent headers
 * must follow the reader SDK's current token. A 401 is retried only when the SDK's token changed
 * during the call. Server errors reach the caller as HttpException, with a 500 body replaced by a
 * status-false envelope. The Gson converter parses the server's date and boolean forms, including
 * across threads.
 */
package app.webservice

import app.webservice.client.ZenithApiClient
import com.calnovo.sdk.CalnovoPro
import com.calnovo.sdk.data.webservice.ApiToken
import core.logging.LoggerRepository
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.ResponseBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import retrofit2.HttpException
import retrofit2.Retrofit
import java.util.Date
import java.util.concurrent.Callable
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class ZenithApiClientTest {
    private val server = MockWebServer()
    private val client = ZenithApiClient(server.url("/").toString(), LoggerRepository())
    /**
     * Success envelope with status 1 and a version in data, returned by getMinCoreVersion.
     */
    private val okBody = """{"status":1,"error":null,"data":{"version":"1.0.0"}}"""

    @After
    fun tearDown() {
        // Reset because the SDK token is process-wide and tests here set it.
        CalnovoPro.sdk().auth.apiToken = null
        server.shutdown()
    }

    @Test
    fun headersFollowTheSdkToken() = runBlocking {
        server.enqueue(MockResponse().setBody(okBody))
        server.enqueue(MockResponse().setBody(okBody))
        // The first request goes without a token and the second after one is set, so the recorded
        // requests can be compared in that order.
        client.settingsService.getMinCoreVersion()
        CalnovoPro.sdk().auth.apiToken = ApiToken("abc")
        client.settingsService.getMinCoreVersion()

        val anonymous = server.takeRequest()
        assertNull(anonymous.getHeader("Authorization"))
        // Without a token the User-Agent lacks the app prefix; with one it carries the app
        // version.
        assertFalse(anonymous.getHeader("User-Agent")!!.startsWith("Android/App/"))
        val signedIn = server.takeRequest()
        assertEquals("Bearer abc", signedIn.getHeader("Authorization"))
        assertEquals("Android/App/1.45.0", signedIn.getHeader("User-Agent"))
    }

    @Test
    fun unauthorizedIsRetriedWithTheCurrentToken() = runBlocking {
        CalnovoPro.sdk().auth.apiToken = ApiToken("old")
        // The dispatcher swaps the SDK token while refusing the old one, so the client must notice
        // the change and resend with the new token.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (request.getHeader("Authorization") == "Bearer old") {
                    CalnovoPro.sdk().auth.apiToken = ApiToken("new")
                    MockResponse().setResponseCode(401)
                } else MockResponse().setBody(okBody)
        }

        assertEquals("1.0.0", client.settingsService.getMinCoreVersion().data!!.version)
        assertEquals("Bearer old", server.takeRequest().getHeader("Authorization"))
        assertEquals("Bearer new", server.takeRequest().getHeader("Authorization"))

        // with no token, or none newer than the one refused, the 401 reaches the caller
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setResponseCode(401)
        }
        // Both a null token and one equal to the refused token must end in the 401 being thrown.
        listOf(null, ApiToken("new")).forEach { token ->
            CalnovoPro.sdk().auth.apiToken = token
            val refused = runCatching { client.settingsService.getMinCoreVersion() }.exceptionOrNull()
            assertEquals(401, (refused as HttpException).code())
        }
    }

    @Test
    fun serverErrorReachesTheCallerAsTheEnvelopeAndIsLoggedOnce() = runBlocking {
        server.enqueue(MockResponse().setResponseCode(500).setBody("<html>Internal error</html>"))
        // The 404 is queued to check that error bodies other than the 500 pass through untouched.
        server.enqueue(MockResponse().setResponseCode(404).setBody("missing"))

        val error = runCatching { client.settingsService.getMinCoreVersion() }.exceptionOrNull() as HttpException
        // The 500's HTML body is replaced by a JSON envelope whose status is false and whose error
        // and data are null.
        val envelope = JSONObject(error.response()!!.errorBody()!!.string())
        assertFalse(envelope.getBoolean("status"))
        assertTrue(envelope.isNull("error") && envelope.isNull("data"))
        val notFound = runCatching { client.settingsService.getMinCoreVersion() }.exceptionOrNull() as HttpException
        assertEquals("missing", notFound.response()!!.errorBody()!!.string())
        // Only the 500 is logged by the exception interceptor; the 404 adds no log entry.
        assertEquals(1, ShadowLog.getLogsForTag("ZenithExceptionInterceptor").size)
    }

    /**
     * Target type for the converter: a nullable date and a boolean.
     */
    class Stamped(val at: Date?, val flag: Boolean)

    @Test
    fun datesAndBooleansParseAsTheServerWritesThem() {
        /**
         * Reflection reaches the private Retrofit instance so its response converter can be used
         * directly.
         */
        val retrofit = ZenithApiClient::class.java.getDeclaredField("retrofitZenith")
            .apply { isAccessible = true }.get(client) as Retrofit
        val converter = retrofit.responseBodyConverter<Stamped>(Stamped::class.java, emptyArray())
        fun parse(json: String) = converter.convert(ResponseBody.create(null, json))!!

        /**
         * One day after the epoch in UTC is 86,400,000 ms, and the string "true" must parse as a
         * boolean.
         */
        assertEquals(Date(86_400_000L), parse("""{"at":"1970-01-02T00:00:00+0000","flag":"true"}""").at)
        /**
         * An unparsable date yields null instead of failing, and 0 is accepted for the boolean.
         */
        assertNull(parse("""{"at":"yesterday","flag":0}""").at)
        /**
         * Four threads each parse their own day 300 times, and every result must match its day, so
         * concurrent parsing must not mix up dates.
         */
        val days = (1..4).map { day -> Callable { (1..300).all {
            parse("""{"at":"1970-01-0${day}T00:00:00+0000"}""").at == Date((day - 1) * 86_400_000L) } } }
        Executors.newFixedThreadPool(4).invokeAll(days).forEach { assertTrue(it.get()) }
    }
}
