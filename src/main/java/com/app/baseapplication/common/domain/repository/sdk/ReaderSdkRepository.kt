/*
 * Wraps the reader SDK singleton. Each method fetches it with sdk() and either forwards one call
 * or checks one of its issue collections. Library sync is switched on and off by setting the SDK's
 * syncing property.
 */
package com.app.baseapplication.common.domain.repository.sdk

import com.calnovo.sdk.CalnovoPro

/**
 * The app's way into the Calnovo reader SDK.
 */
class ReaderSdkRepository {
    /**
     * Both optional arguments default to null. The SDK receives them as article first and page
     * second, the reverse of this method's own parameter order.
     */
    fun openReader(issueId: Int, pageIndex: Int? = null, articleId: Int? = null) {
        CalnovoPro.sdk().openReader(issueId, articleId, pageIndex)
    }

    fun isDownloaded(issueId: Int) = issueId in CalnovoPro.sdk().downloadedIssues

    fun isDownloading(issueId: Int) = issueId in CalnovoPro.sdk().downloadingIssues

    fun download(issueId: Int) = CalnovoPro.sdk().download(issueId)

    fun delete(issueId: Int) = CalnovoPro.sdk().delete(issueId)

    fun startLibrarySync() {
        CalnovoPro.sdk().isLibrarySyncing = true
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
