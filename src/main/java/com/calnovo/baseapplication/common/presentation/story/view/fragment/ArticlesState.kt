/*
 * Names two fixed states for an articles page: idle and empty.
 */
package com.calnovo.baseapplication.common.presentation.story.view.fragment

sealed class ArticlesState {
    object Idle: ArticlesState()
    object Empty: ArticlesState()
}
