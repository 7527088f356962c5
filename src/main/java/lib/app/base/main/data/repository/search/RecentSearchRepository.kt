/*
 * Names the authority and mode of the recent-search suggestions provider; RecentSearchProvider
 * registers with the same constants, and the authority must match the provider's manifest entry.
 */
package lib.app.base.main.data.repository.search

import android.content.SearchRecentSuggestionsProvider

/**
 * Where the reader's recent searches are kept: RecentSearchProvider, under this authority.
 */
class RecentSearchRepository {
    fun getRecentSearchAuthority() = AUTHORITY

    fun getRecentSearchMode() = MODE

    companion object {
        const val AUTHORITY = "com.audiencemedia.app428.recentsearch"
        /**
         * In this mode only the query text is stored, with no second line.
         */
        const val MODE = SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES
    }
}

class RecentSearchProvider : SearchRecentSuggestionsProvider() {
    init {
        setupSuggestions(RecentSearchRepository.AUTHORITY, RecentSearchRepository.MODE)
    }
}
