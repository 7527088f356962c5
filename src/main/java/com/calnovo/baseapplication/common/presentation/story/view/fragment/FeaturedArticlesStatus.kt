/*
 * Two states of featured articles: Cleared, or TabsLoaded carrying the list of loaded tabs.
 */
package com.calnovo.baseapplication.common.presentation.story.view.fragment

import app.shared.base.presentation.common.story.model.ArticlesTab

sealed class FeaturedArticlesStatus {
    object Cleared : FeaturedArticlesStatus()
    data class TabsLoaded(val tabs: List<ArticlesTab>) : FeaturedArticlesStatus()
}
