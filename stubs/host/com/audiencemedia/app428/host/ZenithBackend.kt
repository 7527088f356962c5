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
import com.google.gson.JsonPrimitive
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.InetAddress
import java.time.LocalDate

class ZenithBackend : Dispatcher() {

    /**
     * What the backend holds; a test may change it before the app asks.
     */
    val state: JsonObject = javaClass.classLoader!!.getResourceAsStream("zenith-seed.json")!!
        .reader().use { JsonParser.parseReader(it).asJsonObject }

    /**
     * Whether the commerce charge is paid: never, unless a test's own call says so.
     */
    var chargesPaid = false

    private val server = MockWebServer().also { it.dispatcher = this }

    private class Call(val request: RecordedRequest, val url: HttpUrl, val path: List<String>) {
        fun query(name: String) = url.queryParameter(name)
    }

    private val routes: List<Pair<Regex, (Call) -> MockResponse>> = listOf(
        Regex("GET /settings/min-core-version") to { _ ->
            ok(JsonObject().apply { add("version", obj("settings")["minCoreVersion"]) })
        },
        Regex("GET /explore/tabs") to { call ->
            ok(obj("explore")[if (call.query("latestNews") == "true") "latestNewsTabs" else "tabs"])
        },
        Regex("GET /explore/tabs/([^/]+)/articles") to { call ->
            val list = obj("explore")["articles"].asJsonObject[call.path[0]]?.asJsonArray
            if (list == null) fail(404, "No articles for tab ${call.path[0]}")
            else ok(page(list, call.query("page")?.toIntOrNull() ?: 1, PAGE_SIZE))
        },
        Regex("GET /newsstands/(\\d+)/home") to { call ->
            ok(JsonObject().apply {
                add("lists", JsonArray().apply {
                    // each newsstand has its own home lists
                    obj("home")[call.path[0]]?.asJsonArray?.forEach { list ->
                        // an issue list without items shows every publication's latest issue
                        add(list.deepCopy().asJsonObject.apply {
                            if (this["type"].asString == "issue" && !has("items")) add("items", JsonArray().apply {
                                array("publications").forEach { add(listItem(latestIssue(it["id"].asInt), "issue")) }
                            })
                        })
                    }
                })
            })
        },
        Regex("GET /newsstands/\\d+/search") to { call ->
            val query = call.query("q").orEmpty()
            ok(JsonArray().apply {
                array("issues").map(::issue).filter {
                    it["name"].asString.contains(query, true) || it["publication"].asJsonObject["name"].asString.contains(query, true)
                }.forEach { add(it) }
            })
        },
        Regex("GET /users/([^/]+)/library") to { call ->
            signedIn(call) { user ->
                ok(JsonArray().apply {
                    user["library"].asJsonArray.map { it.asJsonObject }.forEach { entry ->
                        val issue = issue(array("issues").first { it["id"] == entry["issueId"] })
                        add(entry.deepCopy().apply {
                            add("publicationId", issue["publicationId"])
                            add("issueName", issue["name"])
                            add("publicationName", issue["publication"].asJsonObject["name"])
                        })
                    }
                })
            }
        },
        Regex("(PUT|DELETE) /users/([^/]+)/library/(\\d+)") to { call ->
            signedIn(Call(call.request, call.url, call.path.drop(1))) { user ->
                val library = user["library"].asJsonArray
                val entry = library.find { it.asJsonObject["issueId"].asString == call.path[2] }?.asJsonObject
                when {
                    entry == null -> fail(404, "Issue ${call.path[2]} is not in the library")
                    call.path[0] == "DELETE" -> ok(null).also { library.remove(entry) }
                    else -> ok(null).also { entry.addProperty("archived", call.query("archived").toBoolean()) }
                }
            }
        },
        Regex("GET /newsstands/\\d+/categories/([^/]+)/issues") to { call ->
            val category = array("categories").find { it["id"].asString == call.path[0] }
            if (category == null) fail(404, "No category ${call.path[0]}")
            else ok(JsonArray().apply {
                category["publicationIds"].asJsonArray.forEach { id ->
                    add(JsonObject().apply {
                        addProperty("id", id.asInt)
                        add("name", category["name"])
                        add("latestIssue", issue(latestIssue(id.asInt)))
                    })
                }
            })
        },
        Regex("GET /newsstands/\\d+/issues/(\\d+)") to { call ->
            val issue = array("issues").find { it["id"].asString == call.path[0] }
            if (issue == null) fail(404, "No issue ${call.path[0]}")
            else ok(JsonObject().apply {
                add("description", issue["description"])
                add("category", array("categories").find { issue["publicationId"] in it["publicationIds"].asJsonArray })
            })
        },
        Regex("GET /newsstands/\\d+/issues/(\\d+)/toc") to { call ->
            ok(JsonObject().apply {
                addProperty("issueId", call.path[0].toInt())
                add("articles", obj("toc")[call.path[0]] ?: JsonArray())
            })
        },
        Regex("GET /newsstands/\\d+/publications/(\\d+)/products") to { call ->
            ok(JsonArray().apply {
                obj("products")[call.path[0]]?.asJsonArray?.forEach { product ->
                    add(product.deepCopy().asJsonObject.apply {
                        // a single issue sells under the issue's own store sku
                        if (this["product"].asJsonObject["type"].asInt == 1) {
                            this["prices"].asJsonArray.forEach { it.asJsonObject.addProperty("storeSku", "issue_${call.query("issueId")}") }
                        }
                    })
                }
            })
        },
        Regex("GET /users/([^/]+)/lists/followed_publications") to { call ->
            signedIn(call) { user -> ok(JsonArray().apply {
                user["followed"].asJsonArray.forEach { id ->
                    add(listItem(latestIssue(id.asInt), call.query("type")).apply {
                        add("meta", JsonObject().apply { addProperty("followedItemId", id.asInt) })
                    })
                }
            }) }
        },
        Regex("GET /users/[^/]*/lists/([^/]+)") to { call ->
            val list = obj("lists")[call.path[0]]?.asJsonObject
            // a campaign's list answers only the request that carries its code
            if (list == null || list["campaignCode"]?.asString != call.query("campaign_code")) fail(404, "No list ${call.path[0]}")
            else ok(JsonArray().apply {
                list["issueIds"].asJsonArray.forEach { id -> add(listItem(array("issues").first { it["id"] == id }, call.query("type"))) }
            })
        },
        Regex("POST /auth/login") to { call ->
            val credentials = JsonParser.parseString(call.request.body.readUtf8()).asJsonObject
            val user = array("users").find { it["email"] == credentials["email"] && it["password"] == credentials["password"] }
            if (user == null) fail(400, "Wrong e-mail or password")
            else ok(JsonObject().apply {
                add("userId", user["id"])
                add("email", user["email"])
                add("token", user["token"])
                add("social", user["social"])
            })
        },
        Regex("GET /newsstands") to { _ -> ok(state["newsstands"]) },
        Regex("GET /users/([^/]+)/payment-profile") to { call -> signedIn(call) { ok(it["paymentProfile"]) } },
        Regex("DELETE /users/([^/]+)/payment-profile/(\\d+)") to { call ->
            signedIn(call) { user ->
                if (user["paymentProfile"]?.takeIf { it.isJsonObject }?.asJsonObject?.get("id")?.asString != call.path[1]) {
                    fail(404, "No payment profile ${call.path[1]}")
                } else {
                    user.remove("paymentProfile")
                    ok(null)
                }
            }
        },
        Regex("GET /users/([^/]+)/subscriptions") to { call ->
            signedIn(call) { user ->
                val autoRenewable = call.query("autoRenewable")?.toBoolean()
                ok(JsonArray().apply {
                    user["subscriptions"].asJsonArray.filter { autoRenewable == null || it.asJsonObject["autoRenewable"].asBoolean == autoRenewable }
                        .forEach { add(it) }
                })
            }
        },
        Regex("POST /users/([^/]+)/(purchases|charges)") to { call ->
            signedIn(call) { user ->
                val purchase = JsonParser.parseString(call.request.body.readUtf8()).asJsonObject
                // a recorded purchase was paid at the store; a charge is paid only once a test says so
                val paid = call.path[1] == "purchases" || chargesPaid
                // a single issue joins the library; a subscription or access product its publication's current issue
                val issueId = purchase["issueId"]?.takeUnless { it.isJsonNull } ?: latestIssue(purchase["publicationId"].asInt)["id"]
                val library = user["library"].asJsonArray
                if (paid && library.none { it.asJsonObject["issueId"] == issueId }) library.add(JsonObject().apply {
                    add("issueId", issueId)
                    addProperty("archived", false)
                    addProperty("bookmarked", false)
                    addProperty("purchaseDate", LocalDate.now().toString())
                })
                ok(JsonPrimitive(paid))
            }
        },
        Regex("GET /recommendations") to { call ->
            val publicationId = call.query("publicationId")!!.toInt()
            val others = array("publications").map { it["id"].asInt }.filter { it != publicationId }
            val recommendations = JsonArray().apply { others.forEach { add(issue(latestIssue(it))) } }
            ok(page(recommendations, 1, call.query("recNum")!!.toInt(), call.query("offset")!!.toInt() - 1))
        },
        Regex("POST /recommendations/events") to { call ->
            if (!state.has("recommendationEvents")) state.add("recommendationEvents", JsonArray())
            state["recommendationEvents"].asJsonArray.add(JsonParser.parseString(call.request.body.readUtf8()))
            ok(null)
        }
    )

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
        val line = "${request.method} ${url.encodedPath}"
        for ((pattern, answer) in routes) {
            val match = pattern.matchEntire(line) ?: continue
            return answer(Call(request, url, match.groupValues.drop(1)))
        }
        return fail(404, "No such endpoint: $line")
    }

    /**
     * Answers for the user the path names, when the request carries that user's token.
     */
    private fun signedIn(call: Call, answer: (JsonObject) -> MockResponse): MockResponse {
        val user = array("users").find { it["id"].asString == call.path[0] }
        return if (user == null || call.request.getHeader("Authorization") != "Bearer ${user["token"].asString}") {
            fail(403, "Not signed in as ${call.path[0]}")
        } else answer(user)
    }

    private fun obj(name: String) = state[name].asJsonObject

    private fun array(name: String) = state[name].asJsonArray.map { it.asJsonObject }

    private fun publication(id: Int) = array("publications").first { it["id"].asInt == id }

    private fun latestIssue(publicationId: Int) =
        array("issues").filter { it["publicationId"].asInt == publicationId }.maxBy { it["id"].asInt }

    /**
     * An issue as the catalog gives it, with its publication.
     */
    private fun issue(issue: JsonObject) = issue.deepCopy().apply { add("publication", publication(issue["publicationId"].asInt)) }

    /**
     * An issue as an entry of a compact or home list.
     */
    private fun listItem(issue: JsonObject, type: String?) = JsonObject().apply {
        add("id", issue["id"])
        addProperty("type", type)
        add("parentId", issue["publicationId"])
        add("title", issue["name"])
        add("image", issue["coverImage"])
        add("parentTitle", publication(issue["publicationId"].asInt)["name"])
    }

    private fun page(list: JsonArray, page: Int, size: Int, offset: Int = 0) = JsonArray().apply {
        list.drop(offset + (page - 1) * size).take(size).forEach { add(it) }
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

    private companion object {
        const val PAGE_SIZE = 10
    }
}
