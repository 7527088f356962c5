/*
 * Declares what the featured-articles presenter gives its fragment: the tab list, whether tabs are
 * shown, a default tab id, tab loading in normal or latest-news mode, lookup of a tab by id, and
 * tab removal.
 */
package com.calnovo.baseapplication.common.presentation.story.view

import app.shared.base.presentation.common.story.model.ArticlesTab
import app.shared.common.presentation.mvp.presenter.BasePresenter

interface FeaturedArticlesPresenter : BasePresenter {
    val articlesTabList: List<ArticlesTab>
    val shouldShowTabs: Boolean
    val defaultTabId: String
    fun loadTabs(latestNews: Boolean)
    fun getExploreTabFromId(tabName: String): ArticlesTab
    fun removeTab(articleTab: ArticlesTab)
}
