/*
 * Stand-in for the Zenith backend, which can't be had here: an okhttp MockWebServer whose
 * Dispatcher answers the endpoints the app's Retrofit services call, in the {status, error, data}
 * envelope, computed from each request and from the state loaded from zenith-seed.json.
 */
package com.audiencemedia.app428.host

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.InetAddress

class ZenithBackend : Dispatcher() {

    private val state: JsonObject = javaClass.classLoader!!.getResourceAsStream("zenith-seed.json")!!
        .reader().use { JsonParser.parseReader(it).asJsonObject }

    private val server = MockWebServer().also { it.dispatcher = this }

    /**
     * Starts on this machine and gives the base URL the app's client is to use.
     */
    fun start(): String {
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return server.url("/").toString()
    }

    fun stop() = server.shutdown()

    override fun dispatch(request: RecordedRequest): MockResponse {
        val path = request.requestUrl!!.encodedPath
        return when {
            path == "/settings/min-core-version" ->
                ok(JsonObject().apply { add("version", state["settings"].asJsonObject["minCoreVersion"]) })
            else -> fail(404, "No such endpoint: ${request.method} $path")
        }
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
