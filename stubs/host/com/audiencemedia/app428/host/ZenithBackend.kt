/*
 * Stand-in for the Zenith backend, which can't be had here: an okhttp MockWebServer whose
 * Dispatcher answers the endpoints the app's Retrofit services call, in the {status, error, data}
 * envelope, computed from each request and from the state loaded from zenith-seed.json.
 */
package com.audiencemedia.app428.host

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.InetAddress

class ZenithBackend : Dispatcher() {

    /**
     * What the backend holds; a test may change it before the app asks.
     */
    val state: JsonObject = javaClass.classLoader!!.getResourceAsStream("zenith-seed.json")!!
        .reader().use { JsonParser.parseReader(it).asJsonObject }

    private val server = MockWebServer().also { it.dispatcher = this }

    private val explore = state["explore"].asJsonObject

    /**
     * Listens where the app's base URL setting points (this machine).
     */
    fun start(baseUrl: String) {
        val url = baseUrl.toHttpUrl()
        server.start(InetAddress.getByName(url.host), url.port)
    }

    fun stop() = server.shutdown()

    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        val path = url.encodedPath
        val articles = Regex("/explore/tabs/([^/]+)/articles").matchEntire(path)
        return when {
            path == "/settings/min-core-version" ->
                ok(JsonObject().apply { add("version", state["settings"].asJsonObject["minCoreVersion"]) })
            path == "/explore/tabs" ->
                ok(explore[if (url.queryParameter("latestNews") == "true") "latestNewsTabs" else "tabs"])
            articles != null -> {
                val list = explore["articles"].asJsonObject[articles.groupValues[1]]?.asJsonArray
                    ?: return fail(404, "No articles for tab ${articles.groupValues[1]}")
                ok(page(list, url.queryParameter("page")?.toIntOrNull() ?: 1))
            }
            else -> fail(404, "No such endpoint: ${request.method} $path")
        }
    }

    private fun page(list: JsonArray, page: Int) = JsonArray().apply {
        list.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE).forEach { add(it) }
    }

    private companion object {
        const val PAGE_SIZE = 10
    }

    private fun ok(data: JsonElement?) = envelope(200, true, null, data)

    private fun fail(code: Int, error: String) = envelope(code, false, error, null)

    private fun envelope(code: Int, status: Boolean, error: String?, data: JsonElement?): MockResponse {
        val body = JsonObject().apply {
            addProperty("status", status)
            addProperty("error", error)
            add("data", data)
        }
        return MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json")
            .setBody(body.toString())
    }
}
