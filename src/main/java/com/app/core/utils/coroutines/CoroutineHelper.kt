package com.app.core.utils.coroutines

import android.util.Log
import core.coroutines.CoroutineDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

object CoroutineHelper {
    /**
     * Runs the block on the io dispatcher without waiting for it; a failure is only logged.
     */
    fun launch(block: suspend () -> Unit, coroutineDispatchers: CoroutineDispatchers) {
        CoroutineScope(coroutineDispatchers.io).launch {
            try {
                block()
            } catch (e: Exception) {
                Log.w("CoroutineHelper", "Background task failed", e)
            }
        }
    }
}
