/*
 * Followed-publications variant of the issue grid: it takes its title from the launching intent,
 * injects into the shared component and reports clicks and screen views to AnalyticsTracker under
 * the presenter's list identifier.
 */
package com.calnovo.baseapplication.common.presentation.issue.view.activity

import android.os.Bundle
import app.core.base.layer.presentation.catalog.model.RecommendationItem
import com.calnovo.baseapplication.common.presentation.issue.presenter.IssueListPresenter
import lib.analytics.AnalyticsTracker

/**
 * The publications the signed-in reader follows.
 */
class FollowedListActivity : BaseIssueListActivity() {

    /**
     * lateinit: must be assigned by the end of initializeInjector, since onCreate then calls
     * trackScreen, which reads it.
     */
    lateinit var followedListPresenter: IssueListPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, which uses title for the toolbar, screen tracking and the
        // profile navigation.
        title = intent.getStringExtra(EXTRA_TITLE)
        super.onCreate(savedInstanceState)
    }

    override fun initializeInjector() {
        super.initializeInjector()
        component?.inject(this)
    }

    override fun getPresenter(): IssueListPresenter = followedListPresenter

    override fun trackClick(issue: RecommendationItem, issueListIdentifier: String, position: Int, extra: String?) {
        AnalyticsTracker.trackClick(issueListIdentifier, mapOf("issue_id" to issue.issueId.toString(), "position" to position.toString()))
    }

    override fun trackScreen(vararg params: String) {
        AnalyticsTracker.trackScreen(title.toString(), getPresenter().getPublicationListIdentifier())
    }

    companion object {
        const val EXTRA_LIST_CODE = "EXTRA_LIST_CODE"
        const val EXTRA_TITLE = "EXTRA_TITLE"
        const val EXTRA_ITEM_TYPE = "EXTRA_ITEM_TYPE"
        const val EXTRA_USER_ID = "EXTRA_USER_ID"
        const val EXTRA_CAMPAIGN_CODE = "EXTRA_CAMPAIGN_CODE"
    }
}
