/*
 * Builds one Retrofit instance for the web service and exposes the typed API interfaces created
 * from it. Each request goes through the client's interceptors in the order they were added. The
 * token header is attached first, then a 500 is rewritten, and the body logger runs innermost, so
 * it records the server's unrewritten response. On a 401 the authenticator re-signs the request
 * when the SDK holds a different token. Dates and booleans are read by custom Gson adapters.
 */
package app.webservice.client

import android.annotation.SuppressLint
import app.webservice.ServerErrorInterceptor
import app.webservice.model.adapter.BooleanTypeAdapter
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.calnovo.baseapplication.common.data.webservice.configuration.api.AuthenticationApi
import com.calnovo.baseapplication.common.data.webservice.configuration.api.CommerceApi
import com.calnovo.baseapplication.common.data.webservice.configuration.api.EntitlementApi
import com.calnovo.baseapplication.common.data.webservice.configuration.api.FulfillmentApi
import com.calnovo.baseapplication.common.data.webservice.configuration.api.LatestNewsApi
import com.calnovo.baseapplication.common.data.webservice.configuration.api.NewsstandsApi
import com.calnovo.baseapplication.common.data.webservice.configuration.api.SettingsApi
import com.calnovo.sdk.CalnovoPro
import com.calnovo.sdk.data.webservice.ApiToken
import core.logging.LoggerRepository
import okhttp3.Authenticator
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.Type
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * The connect, write and read timeouts all use this value, so each phase may wait up to 10000 ms,
 * that is 10 seconds.
 */
private const val DEFAULT_WEB_SERVICE_TIMEOUT = 10000L

class ZenithApiClient @Inject constructor(baseUrl: String?, calnovoLoggerRepository: LoggerRepository) {
    private val USER_AGENT_HEADER_PREFIX = "Android/App/"

    /**
     * Retrofit instance for zenith API.
     */
    private val retrofitZenith: Retrofit

    /**
     * API interfaces.
     */
    lateinit var authenticationService: AuthenticationApi

    lateinit var newsstandService: NewsstandsApi

    lateinit var commerceService: CommerceApi

    lateinit var entitlementService: EntitlementApi

    lateinit var fulfillmentService: FulfillmentApi

    lateinit var settingsService: SettingsApi

    lateinit var latestNewsApi: LatestNewsApi

    /**
     * All the services are assigned here during construction, so the lateinit fields are set once
     * the constructor returns. The Retrofit instance must be built before createZenithAPIInstances
     * runs.
     */
    init {
        // Gson treats primitive boolean and boxed Boolean as separate types, so the adapter is
        // registered for both. Otherwise fields of the other type would not use it.
        val gson = GsonBuilder()
            .registerTypeAdapter(Date::class.java, DateDeserializer())
            .registerTypeAdapter(
                Boolean::class.java, BooleanTypeAdapter()
            )
            .registerTypeAdapter(
                Boolean::class.javaObjectType, BooleanTypeAdapter()
            )
            .create()

        retrofitZenith = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(setOkHttpClient(calnovoLoggerRepository))
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()

        createZenithAPIInstances(retrofitZenith)
    }

    /**
     * header() replaces any existing value rather than adding a second one. When the authenticator
     * re-signs a request that already carries a token, the old Authorization value is swapped out
     * instead of duplicated. The method and body are carried over unchanged.
     */
    private fun addRequestHeaders(chainRequest: Request, token: ApiToken): Request {
        return chainRequest.newBuilder()
            .header("User-Agent", USER_AGENT_HEADER_PREFIX + "1.45.0")
            .header("Authorization", token.authorizationHeader)
            .method(chainRequest.method, chainRequest.body)
            .build()
    }

    private fun createZenithAPIInstances(retrofit: Retrofit) {
        authenticationService = retrofit.create(AuthenticationApi::class.java)
        newsstandService = retrofit.create(NewsstandsApi::class.java)
        commerceService = retrofit.create(CommerceApi::class.java)
        entitlementService = retrofit.create(EntitlementApi::class.java)
        fulfillmentService = retrofit.create(FulfillmentApi::class.java)
        settingsService = retrofit.create(SettingsApi::class.java)
        latestNewsApi = retrofit.create(LatestNewsApi::class.java)
    }

    /**
     * The logger repository from the constructor is passed in as the logging interceptor's Logger,
     * so HTTP traffic is written through it.
     */
    private fun setOkHttpClient(logger: HttpLoggingInterceptor.Logger): OkHttpClient {
        val httpClient = OkHttpClient.Builder()
        httpClient.connectTimeout(DEFAULT_WEB_SERVICE_TIMEOUT, TimeUnit.MILLISECONDS)
        httpClient.writeTimeout(DEFAULT_WEB_SERVICE_TIMEOUT, TimeUnit.MILLISECONDS)
        httpClient.readTimeout(DEFAULT_WEB_SERVICE_TIMEOUT, TimeUnit.MILLISECONDS)
        httpClient.followRedirects(true)
        httpClient.followSslRedirects(true)
        httpClient.addInterceptor(AuthInterceptor())
        // The authenticator runs only on 401 responses, in OkHttp's follow-up stage below the
        // application interceptors. The retry it builds therefore does not pass through
        // AuthInterceptor again.
        httpClient.authenticator(TokenAuthenticator())
        httpClient.addInterceptor(ServerErrorInterceptor())
        val loggingInterceptor = HttpLoggingInterceptor(logger)
        // BODY level logs full headers and bodies, so the Authorization header is redacted to keep
        // tokens out of the log.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
        loggingInterceptor.redactHeader("Authorization")
        httpClient.addInterceptor(loggingInterceptor)

        return httpClient.build()
    }

    private inner class AuthInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val chainRequest: Request = chain.request()
            // The token is read on every request, so a token refreshed in the SDK is used from the
            // next call onward. Without a token, the request is sent with no Authorization header.
            val token = CalnovoPro.sdk().auth.apiToken
            return if (token != null) {
                val newRequest = addRequestHeaders(chainRequest, token)
                chain.proceed(newRequest)
            } else {
                chain.proceed(chainRequest)
            }
        }
    }

    /**
     * The token is read again on each challenge, so the retry carries the SDK's current token
     * rather than the one first sent. Without a token, or with the one just refused, the 401 is
     * returned as it is.
     */
    private inner class TokenAuthenticator : Authenticator {
        override fun authenticate(route: Route?, response: Response): Request? {
            val token = CalnovoPro.sdk().auth.apiToken
            return if (token != null && response.request.header("Authorization") != token.authorizationHeader) {
                addRequestHeaders(response.request, token)
            } else {
                null
            }
        }
    }

    /**
     * SimpleDateFormat keeps mutable parse state, and one Gson deserializer can be used by several
     * threads at once. For that reason each parse locks the shared format instance.
     */
    private class DateDeserializer : JsonDeserializer<Date> {
        @SuppressLint("SimpleDateFormat")
        var dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")

        @Throws(JsonParseException::class)
        override fun deserialize(
            json: JsonElement, typeOfT: Type,
            context: JsonDeserializationContext
        ): Date? {
            var date: Date? = null
            try {
                date = synchronized(dateFormat) { dateFormat.parse(json.asString) }
            } catch (e: ParseException) {
                // Dates that cannot be parsed are returned as null.
            }
            return date
        }
    }
}
