/*
 * Library tabs; each ordinal is that tab's position in the fragment's TabLayout.
 */
package com.calnovo.baseapplication.common.presentation.library.view.model

enum class LibraryTabId {
    ISSUES, BOOKMARKS, DOWNLOADED, ARCHIVED
}
