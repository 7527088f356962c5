package com.app.baseapplication.common.domain.repository.sdk

import com.calnovo.sdk.CalnovoPro

/**
 * The app's way into the Calnovo reader SDK.
 */
class ReaderSdkRepository {
    fun openReader(issueId: Int) {
        CalnovoPro.sdk().openReader(issueId)
    }

    fun openArticle(issueId: Int, articleId: Int) {
        CalnovoPro.sdk().openReader(issueId, articleId)
    }

    fun stopLibrarySync() {
        CalnovoPro.sdk().isLibrarySyncing = false
    }

    fun cancelDownload(issueId: Int) {
        CalnovoPro.sdk().cancelDownload(issueId)
    }
}
