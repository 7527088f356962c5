/*
 * Stand-in for the Calnovo reader SDK (com.calnovo.sdk), which can't be had here. It renders
 * nothing: it only keeps the state the app tells it.
 */
package com.calnovo.sdk

import com.calnovo.sdk.data.webservice.ApiToken

class CalnovoPro private constructor() {

    val auth = Auth()

    /**
     * The signed-in session's token, or null when nobody is signed in.
     */
    class Auth {
        var apiToken: ApiToken? = null
    }

    companion object {
        private val instance = CalnovoPro()

        @JvmStatic
        fun sdk(): CalnovoPro = instance
    }
}
