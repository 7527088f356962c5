/*
 * Keeps the list of article tabs and renders it through FeaturedArticlesView. loadTabs clears the
 * list and renders Cleared before fetching, so the view first empties and then receives
 * TabsLoaded; removeTab re-renders the reduced list the same way.
 */
package com.calnovo.baseapplication.common.presentation.story.presenter

import app.domain.repository.LatestNewsRepository
import app.magazine.core.coroutines.presentation.presenter.CoroutinePresenter
import app.shared.base.presentation.common.story.model.ArticlesTab
import com.calnovo.baseapplication.common.presentation.story.view.FeaturedArticlesPresenter
import com.calnovo.baseapplication.common.presentation.story.view.FeaturedArticlesView
import com.calnovo.baseapplication.common.presentation.story.view.fragment.FeaturedArticlesStatus
import core.coroutines.CoroutineDispatchers

class FeaturedArticlesPresenterImpl(
    private val view: FeaturedArticlesView,
    private val latestNewsRepository: LatestNewsRepository,
    override val defaultTabId: String,
    private val coroutineDispatchers: CoroutineDispatchers
) : CoroutinePresenter(), FeaturedArticlesPresenter {

    override var articlesTabList: List<ArticlesTab> = listOf()
        private set

    /**
     * A single tab, or none, needs no tab strip.
     */
    override val shouldShowTabs: Boolean
        get() = articlesTabList.size > 1

    override fun loadTabs(latestNews: Boolean) {
        articlesTabList = listOf()
        view.render(FeaturedArticlesStatus.Cleared)
        runTask(
            onBackground = { latestNewsRepository.getTabs(latestNews) },
            onSuccess = { showTabs(it) },
            coroutineDispatchers = coroutineDispatchers
        )
    }

    /**
     * The tab with that id, else the first one.
     */
    override fun getExploreTabFromId(tabName: String): ArticlesTab =
        articlesTabList.find { it.tabId == tabName } ?: articlesTabList.firstOrNull() ?: ArticlesTab(-1, tabName, tabName)

    override fun removeTab(articleTab: ArticlesTab) {
        // List minus removes only the first tab equal to articleTab; if none matches, the same
        // list is rendered again.
        showTabs(articlesTabList - articleTab)
    }

    override fun destroy() = cancelTasks()

    /**
     * Every list change passes through here, so articlesTabList and the rendered tabs stay the
     * same.
     */
    private fun showTabs(tabs: List<ArticlesTab>) {
        articlesTabList = tabs
        view.render(FeaturedArticlesStatus.TabsLoaded(tabs))
    }
}
