package com.app.baseapplication.common.domain.repository.sdk

import com.calnovo.sdk.CalnovoPro

/**
 * The app's way into the Calnovo reader SDK.
 */
class ReaderSdkRepository {
    fun openArticle(issueId: Int, articleId: Int) {
        CalnovoPro.sdk().openReader(issueId, articleId)
    }
}
