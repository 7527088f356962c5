package com.calnovo.baseapplication.common.presentation.story.view

import app.shared.base.presentation.common.story.model.StoryView
import com.calnovo.baseapplication.common.presentation.story.view.fragment.ArticlesState

interface ExploreContentView {
    /**
     * Adds a loaded page of stories to the ones shown.
     */
    fun showStories(stories: List<StoryView>)
    fun showState(state: ArticlesState)
    fun showLoadingError()
}
