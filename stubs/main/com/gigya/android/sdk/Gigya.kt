/*
 * Stand-in for the Gigya sign-in SDK, which can't be had here: it only counts the logouts asked
 * for.
 */
package com.gigya.android.sdk

class Gigya private constructor() {
    var logouts = 0
        private set

    fun logout() {
        logouts++
    }

    companion object {
        private val instance = Gigya()

        @JvmStatic
        fun getInstance(): Gigya = instance
    }
}
