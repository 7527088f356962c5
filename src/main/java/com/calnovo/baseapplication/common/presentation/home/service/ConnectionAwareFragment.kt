/*
 * A fragment's callbacks for connectivity coming back or being lost.
 */
package com.calnovo.baseapplication.common.presentation.home.service

interface ConnectionAwareFragment {
    fun onConnectionAvailable()
    fun onConnectionLost()
}
