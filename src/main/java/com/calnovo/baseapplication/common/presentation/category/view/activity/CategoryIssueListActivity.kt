/*
 * Shows an issue list for one category by extending the base issue list screen with an injected
 * category presenter. The category id travels from the launching intent into the presenter, and
 * the analytics overrides tag card clicks and screen views with a category id. getPresenter reads
 * a lateinit field, so it only works once initializeInjector has run.
 */
package com.calnovo.baseapplication.common.presentation.category.view.activity

import com.calnovo.sdk.R

import lib.analytics.AnalyticsTracker
import app.core.base.layer.presentation.catalog.model.RecommendationItem
import platform.mobile.app.features.catalog.presentation.presenter.CategoriesIssueListPresenter
import com.calnovo.baseapplication.common.presentation.issue.view.activity.BaseIssueListActivity

import java.util.HashMap

import javax.inject.Inject

class CategoryIssueListActivity : BaseIssueListActivity() {

    @Inject lateinit var categoriesIssueListPresenter: CategoriesIssueListPresenter

    override fun initializePresenter() {
        super.initializePresenter()
        // getStringExtra yields null when the launching intent lacks this extra, and that value is
        // handed to the presenter unchanged.
        getPresenter().setCategoryId(intent.getStringExtra("EXTRA_ISSUE_LIST_IDENTIFIER"))

        // The filter component is only enabled when isCalnovoProject() is true.
        if (getPresenter().isCalnovoProject()) {
            enableFilterComponent(getPresenter())
        }
    }

    override fun initializeInjector() {
        super.initializeInjector()
        component?.inject(this)
    }

    override fun trackClick(issue: RecommendationItem, issueListIdentifier: String, position: Int, extra: String?) {
        // Builds the click payload: category id, issue id and card position as strings, so
        // position 3 is sent as "3".
        val map = HashMap<String, String>()
        map.put(getString(R.string.an_param_category_id), issueListIdentifier)
        map.put(getString(com.audiencemedia.app428.R.string.an_param_issue_id), issue.issueId.toString())
        map.put(
            getString(com.audiencemedia.app428.R.string.an_param_category_clicked_card_position),
            position.toString()
        )
        AnalyticsTracker.trackEvent(getString(com.audiencemedia.app428.R.string.an_click_category_issue_card), map)
    }

    override fun trackScreen(vararg params: String) {
        val map = HashMap<String, String>()
        // The category id sent here comes from the presenter, not from the intent extra.
        map.put(getString(R.string.an_param_category_id), getPresenter().getPublicationListIdentifier())
        AnalyticsTracker.trackScreen(
            getString(com.audiencemedia.app428.R.string.an_shop),
            getString(com.audiencemedia.app428.R.string.an_category_list),
            map
        )
    }

    /**
     * Before injection this access throws UninitializedPropertyAccessException.
     */
    override fun getPresenter(): CategoriesIssueListPresenter = categoriesIssueListPresenter
}
