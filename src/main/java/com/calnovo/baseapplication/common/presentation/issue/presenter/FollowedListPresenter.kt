/*
 * Supplies IssueListPresenter with a compact list: fetchIssues requests it by user id, list code,
 * item type and campaign code, then converts the result into recommendation items.
 */
package com.calnovo.baseapplication.common.presentation.issue.presenter

import com.calnovo.baseapplication.common.presentation.common.model.mapping.NewsstandsConverter
import core.coroutines.CoroutineDispatchers
import reader.newsstand.app.base.domain.repository.api.NewsstandsApiRepository

/**
 * A compact list, such as the publications a user follows or a campaign's issues.
 */
class FollowedListPresenter(
    view: IssueListView,
    private val newsstandsApiRepository: NewsstandsApiRepository,
    private val userId: String,
    private val listCode: String,
    private val itemType: String,
    private val campaignCode: String?,
    coroutineDispatchers: CoroutineDispatchers
) : IssueListPresenter(view, coroutineDispatchers) {

    override suspend fun fetchIssues() =
        NewsstandsConverter().transformCompactIssueList(newsstandsApiRepository.getCompactList(userId, listCode, itemType, campaignCode))

    /**
     * The list code doubles as the list's identifier.
     */
    override fun getPublicationListIdentifier() = listCode
}
