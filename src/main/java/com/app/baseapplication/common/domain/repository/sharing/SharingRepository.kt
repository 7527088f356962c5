/*
 * Builds a plain-text share intent for an issue and opens a chooser for it. The link comes from a
 * string resource formatted with the publication id first and then the issue id. The subject joins
 * the two names, so publication "Weekly" and issue "Spring" give "Weekly - Spring".
 */
package com.app.baseapplication.common.domain.repository.sharing

import android.content.Context
import android.content.Intent
import com.app.baseapplication.common.domain.model.MagazineShareData
import com.audiencemedia.app428.R

/**
 * Shares an issue's link through the apps that take text.
 */
class SharingRepository(private val context: Context) {
    fun shareMagazineLink(data: MagazineShareData) {
        val link = context.getString(R.string.share_issue_url, data.publicationId, data.issueId)
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, "${data.publicationName} - ${data.issueName}")
            .putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_issue_text, data.issueName, data.publicationName, link))
        // NEW_TASK lets startActivity work when the context is not an activity, such as the
        // application context.
        context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
