/*
 * Stand-in for the Calnovo reader SDK (com.calnovo.sdk), which can't be had here. It renders
 * nothing: it only keeps the state the app tells it.
 */
package com.calnovo.sdk

import android.os.Handler
import android.os.Looper
import com.calnovo.sdk.data.webservice.ApiToken
import kotlin.concurrent.thread

class CalnovoPro private constructor() {

    val auth = Auth()

    /**
     * What the reader was last asked to open: an issue id and the article id or page in it, if
     * any.
     */
    var openedIssueId: Int? = null
        private set
    var openedArticleId: Int? = null
        private set
    var openedPageIndex: Int? = null
        private set

    fun openReader(issueId: Int, articleId: Int? = null, pageIndex: Int? = null) {
        openedIssueId = issueId
        openedArticleId = articleId
        openedPageIndex = pageIndex
    }

    /**
     * The signed-in session's token, or null when nobody is signed in.
     */
    /**
     * Issues on the device, and those downloading: a download completes by itself a moment after
     * it starts, unless cancelled.
     */
    val downloadedIssues = mutableSetOf<Int>()
    val downloadingIssues = mutableSetOf<Int>()

    fun download(issueId: Int) {
        downloadingIssues += issueId
        thread(isDaemon = true) {
            Thread.sleep(DOWNLOAD_MILLIS)
            Handler(Looper.getMainLooper()).post { if (downloadingIssues.remove(issueId)) downloadedIssues += issueId }
        }
    }

    fun delete(issueId: Int) {
        downloadedIssues -= issueId
    }

    fun cancelDownload(issueId: Int) {
        downloadingIssues -= issueId
        downloadedIssues -= issueId
    }

    /**
     * Whether the library is being synchronised with the device.
     */
    var isLibrarySyncing = false

    class Auth {
        var apiToken: ApiToken? = null
    }

    companion object {
        private const val DOWNLOAD_MILLIS = 1000L
        private val instance = CalnovoPro()

        @JvmStatic
        fun sdk(): CalnovoPro = instance
    }
}
