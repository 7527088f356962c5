/*
 * Stand-in for the Calnovo reader SDK's API token (see CalnovoPro).
 */
package com.calnovo.sdk.data.webservice

class ApiToken(val accessToken: String) {
    val authorizationHeader: String
        get() = "Bearer $accessToken"
}
