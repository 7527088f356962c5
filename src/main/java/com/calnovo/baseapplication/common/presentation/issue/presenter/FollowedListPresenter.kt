package com.calnovo.baseapplication.common.presentation.issue.presenter

import com.calnovo.baseapplication.common.presentation.common.model.mapping.NewsstandsConverter
import core.coroutines.CoroutineDispatchers
import reader.newsstand.app.base.domain.repository.api.NewsstandsApiRepository

/**
 * A user's compact list, such as the publications they follow.
 */
class FollowedListPresenter(
    view: IssueListView,
    private val newsstandsApiRepository: NewsstandsApiRepository,
    private val userId: String,
    private val listCode: String,
    private val itemType: String,
    coroutineDispatchers: CoroutineDispatchers
) : IssueListPresenter(view, coroutineDispatchers) {

    override suspend fun fetchIssues() =
        NewsstandsConverter().transformCompactIssueList(newsstandsApiRepository.getCompactList(userId, listCode, itemType))

    override fun getPublicationListIdentifier() = listCode
}
