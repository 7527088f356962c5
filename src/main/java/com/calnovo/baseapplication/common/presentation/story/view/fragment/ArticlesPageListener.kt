/*
 * Callbacks reporting success or failure for a single ArticlesTab.
 */
package com.calnovo.baseapplication.common.presentation.story.view.fragment

import app.shared.base.presentation.common.story.model.ArticlesTab

interface ArticlesPageListener {
    fun onSuccess(tab: ArticlesTab)
    fun onFailure(tab: ArticlesTab)
}
