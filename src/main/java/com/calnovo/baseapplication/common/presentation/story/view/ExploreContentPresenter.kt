/*
 * Declares what an explore-content presenter offers its view: a settable next page number, an
 * optional default tab, starting and cancelling content loading, choosing a tab, and handling and
 * tracking story clicks and the screen.
 */
package com.calnovo.baseapplication.common.presentation.story.view

import app.shared.base.presentation.common.story.model.ArticlesTab
import app.shared.base.presentation.common.story.model.StoryView
import app.shared.common.presentation.mvp.presenter.BasePresenter

interface ExploreContentPresenter : BasePresenter {
    var nextPageNum: Int
    val exploreDefaultTab: ArticlesTab?

    fun onLoadingCancelled()
    fun getExploreContent()
    fun setArticlesTab(articlesTab: ArticlesTab?)
    fun clickOnStoryItem(story: StoryView?)
    fun trackClickOnArticle(story: StoryView?, position: Int, paywallClaim: String, paywallContent: String)
    fun trackScreen()
}
