/*
 * Pages through one tab's articles from LatestNewsRepository and hands each page to the view as
 * StoryView items. getExploreContent is gated by isLoading and nextPageNum, so scroll events can
 * call it freely: at most one request runs, and none once the last page was found. The view resets
 * nextPageNum to 1 to start over. Story taps open the article through the reader SDK, and tracking
 * goes to AnalyticsTracker with names from string resources.
 */
package com.calnovo.baseapplication.common.presentation.story.presenter

import app.core.base.layer.presentation.article.model.FeaturedArticle
import app.domain.repository.LatestNewsRepository
import app.magazine.core.coroutines.presentation.presenter.CoroutinePresenter
import app.shared.base.presentation.common.story.model.ArticlesTab
import app.shared.base.presentation.common.story.model.StoryView
import com.app.baseapplication.common.domain.repository.sdk.ReaderSdkRepository
import com.audiencemedia.app428.R
import com.calnovo.baseapplication.common.presentation.common.model.mapping.NewsstandsConverter
import com.calnovo.baseapplication.common.presentation.story.view.ExploreContentPresenter
import com.calnovo.baseapplication.common.presentation.story.view.ExploreContentView
import com.calnovo.baseapplication.common.presentation.story.view.fragment.ArticlesState
import core.coroutines.CoroutineDispatchers
import data.repository.resources.ResourcesRepository
import lib.analytics.AnalyticsTracker
import java.util.Date

/**
 * Loads one explore tab's stories page by page; nextPageNum is 0 once the last page is in.
 */
class ExploreContentPresenterImpl(
    private val view: ExploreContentView,
    private val latestNewsRepository: LatestNewsRepository,
    private val readerSdkRepository: ReaderSdkRepository,
    private val resourcesRepository: ResourcesRepository,
    private val coroutineDispatchers: CoroutineDispatchers
) : CoroutinePresenter(), ExploreContentPresenter {

    /**
     * The 1-based page to fetch next; 0 or less means there are no more pages.
     */
    override var nextPageNum: Int = 1

    override var exploreDefaultTab: ArticlesTab? = null
        private set

    /**
     * Set while a request runs, so overlapping calls return early.
     */
    private var isLoading = false

    override fun setArticlesTab(articlesTab: ArticlesTab?) {
        exploreDefaultTab = articlesTab
    }

    override fun getExploreContent() {
        val tab = exploreDefaultTab ?: return
        if (isLoading || nextPageNum <= 0) return
        isLoading = true
        // A failed request leaves nextPageNum as it was, so the next call retries the same page.
        runTask(
            onBackground = { latestNewsRepository.getArticles(tab.tabId, nextPageNum) },
            onSuccess = { articles ->
                isLoading = false
                if (articles.isEmpty()) {
                    // An empty first page means the tab has no stories; an empty later page only
                    // ends paging. For example, pages 1 and 2 with items leave nextPageNum at 3,
                    // and an empty page 3 sets it to 0 without showing Empty.
                    if (nextPageNum == 1) view.showState(ArticlesState.Empty)
                    nextPageNum = 0
                } else {
                    nextPageNum++
                    view.showStories(NewsstandsConverter().transformFeaturedArticlesList(articles).map { it.toStoryView() })
                    view.showState(ArticlesState.Idle)
                }
            },
            onError = {
                isLoading = false
                view.showLoadingError()
            },
            coroutineDispatchers = coroutineDispatchers
        )
    }

    override fun onLoadingCancelled() {
        cancelTasks()
        // Cleared here so a later getExploreContent can start after a cancelled request.
        isLoading = false
    }

    override fun clickOnStoryItem(story: StoryView?) {
        // Null stories and stories without a related issue are ignored.
        val issue = story?.relatedIssue ?: return
        readerSdkRepository.openArticle(issue.issueId, story.id)
    }

    override fun trackClickOnArticle(story: StoryView?, position: Int, paywallClaim: String, paywallContent: String) {
        story ?: return
        AnalyticsTracker.trackEvent(resourcesRepository.getString(R.string.an_click_explore_article), mapOf(
            resourcesRepository.getString(R.string.an_param_article_id) to story.id.toString(),
            resourcesRepository.getString(R.string.an_param_position) to position.toString(),
            resourcesRepository.getString(R.string.an_param_paywall_claim) to paywallClaim,
            resourcesRepository.getString(R.string.an_param_paywall_content) to paywallContent))
    }

    override fun trackScreen() {
        AnalyticsTracker.trackScreen(resourcesRepository.getString(R.string.an_explore), exploreDefaultTab?.tabName.orEmpty())
    }

    override fun destroy() = onLoadingCancelled()

    /**
     * An openTime of 0 or less is treated as unknown and gives a null date.
     */
    private fun FeaturedArticle.toStoryView() = StoryView(id, title, subtitle, section, authors, relatedIssue,
        readingTime, if (openTime > 0) Date(openTime) else null, image, summary)
}
