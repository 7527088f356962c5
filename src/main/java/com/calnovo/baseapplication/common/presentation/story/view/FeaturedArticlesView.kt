/*
 * Screen side of FeaturedArticlesPresenterImpl, which sends every tab-list change through render.
 */
package com.calnovo.baseapplication.common.presentation.story.view

import com.calnovo.baseapplication.common.presentation.story.view.fragment.FeaturedArticlesStatus

interface FeaturedArticlesView {
    fun render(status: FeaturedArticlesStatus)
    fun isContentLoaded(): Boolean
    fun selectTabFromDeeplink(tab: String)
}
