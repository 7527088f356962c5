/*
 * Resolves string resource ids to text before each tracker call, parameter keys included, so
 * callers pass ids and the tracker gets names.
 */
package com.calnovo.analytics.domain.repository

import android.util.SparseArray
import androidx.annotation.StringRes
import data.repository.resources.ResourcesRepository
import lib.analytics.AnalyticsTracker

/**
 * Analytics calls named by string resource ids, written to the tracker by name.
 */
class AnalyticsRepository(private val resourcesRepository: ResourcesRepository) {
    fun trackClick(@StringRes name: Int, params: SparseArray<String>) =
        AnalyticsTracker.trackClick(resourcesRepository.getString(name), toMap(params))

    fun trackEvent(@StringRes name: Int, params: SparseArray<String>) =
        AnalyticsTracker.trackEvent(resourcesRepository.getString(name), toMap(params))

    /**
     * Section text is passed as trackScreen's first argument and screen text as its second, the
     * reverse of this method's parameter order.
     */
    fun trackScreenEvent(@StringRes screen: Int, @StringRes section: Int) =
        AnalyticsTracker.trackScreen(resourcesRepository.getString(section), resourcesRepository.getString(screen))

    fun getAnalyticsValue(@StringRes value: Int): String = resourcesRepository.getString(value)

    /**
     * Each key is a string id resolved to its text; if two ids resolve to the same text, the later
     * index wins, since associate keeps the last pair.
     */
    private fun toMap(params: SparseArray<String>) =
        (0 until params.size()).associate { resourcesRepository.getString(params.keyAt(it)) to params.valueAt(it) }
}
