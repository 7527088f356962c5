/*
 * Stand-in for the Calnovo reader SDK (com.calnovo.sdk), which can't be had here. It renders
 * nothing: it only keeps the state the app tells it.
 */
package com.calnovo.sdk

import com.calnovo.sdk.data.webservice.ApiToken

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
     * Issues on the device; a download completes at once here.
     */
    val downloadedIssues = mutableSetOf<Int>()

    fun download(issueId: Int) {
        downloadedIssues += issueId
    }

    fun delete(issueId: Int) {
        downloadedIssues -= issueId
    }

    fun cancelDownload(issueId: Int) {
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
        private val instance = CalnovoPro()

        @JvmStatic
        fun sdk(): CalnovoPro = instance
    }
}
