/*
 * Holds the last loaded issues and the last filter text, so a reload re-applies the current filter
 * and a filter typed before loading ends still applies.
 */
package com.calnovo.baseapplication.common.presentation.issue.presenter

import app.core.base.layer.presentation.catalog.model.RecommendationItem
import app.magazine.core.coroutines.presentation.presenter.CoroutinePresenter
import app.shared.common.presentation.mvp.presenter.BasePresenter
import core.coroutines.CoroutineDispatchers

interface IssueListView {
    fun showIssues(issues: List<RecommendationItem>)
    fun showError()
}

/**
 * Loads a list of issues and shows those whose issue or publication name holds the filter text.
 */
abstract class IssueListPresenter(
    private val view: IssueListView,
    private val coroutineDispatchers: CoroutineDispatchers
) : CoroutinePresenter(), BasePresenter {

    private var issues: List<RecommendationItem> = listOf()
    private var query = ""

    protected abstract suspend fun fetchIssues(): List<RecommendationItem>

    abstract fun getPublicationListIdentifier(): String

    fun loadIssues() {
        // An error leaves the earlier issues and filter as they were.
        runTask(
            onBackground = { fetchIssues() },
            onSuccess = {
                issues = it
                filter(query)
            },
            onError = { view.showError() },
            coroutineDispatchers = coroutineDispatchers
        )
    }

    fun filter(text: String) {
        query = text
        // Null names are skipped, and an issue with neither name never matches; empty text matches
        // any issue with a name, and the query "spring" matches "Spring Edition".
        view.showIssues(issues.filter { issue ->
            listOfNotNull(issue.issueName, issue.publicationName).any { it.contains(text, ignoreCase = true) }
        })
    }

    override fun destroy() = cancelTasks()
}
