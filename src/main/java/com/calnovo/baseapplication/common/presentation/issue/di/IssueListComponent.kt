/*
 * Hand-written injection for two issue-list screens: each inject builds the screen's presenter
 * from the application component's repositories and dispatchers and assigns it to the activity's
 * field.
 */
package com.calnovo.baseapplication.common.presentation.issue.di

import app.di.purchase.ApplicationComponent
import com.calnovo.baseapplication.common.presentation.category.view.activity.CategoryIssueListActivity
import com.calnovo.baseapplication.common.presentation.issue.presenter.FollowedListPresenter
import com.calnovo.baseapplication.common.presentation.issue.view.activity.FollowedListActivity
import platform.mobile.app.features.catalog.presentation.presenter.CategoriesIssueListPresenter

/**
 * Gives the issue-list screens their presenters.
 */
class IssueListComponent(private val applicationComponent: ApplicationComponent) {
    fun inject(activity: CategoryIssueListActivity) {
        activity.categoriesIssueListPresenter = CategoriesIssueListPresenter(activity,
            applicationComponent.newsstandsBackendRepository(), applicationComponent.newsstandsDatabaseRepository(),
            applicationComponent.configurationRepository(), applicationComponent.provideCoroutineDispatchers())
    }

    fun inject(activity: FollowedListActivity) {
        // Reads the intent, so this must run once the activity has its intent; a missing user id,
        // list code or item type becomes an empty string, while a missing campaign code stays
        // null.
        activity.followedListPresenter = FollowedListPresenter(activity, applicationComponent.newsstandsBackendRepository(),
            activity.intent.getStringExtra(FollowedListActivity.EXTRA_USER_ID).orEmpty(),
            activity.intent.getStringExtra(FollowedListActivity.EXTRA_LIST_CODE).orEmpty(),
            activity.intent.getStringExtra(FollowedListActivity.EXTRA_ITEM_TYPE).orEmpty(),
            activity.intent.getStringExtra(FollowedListActivity.EXTRA_CAMPAIGN_CODE),
            applicationComponent.provideCoroutineDispatchers())
    }
}
