package app.shared.base.presentation.common.story.model

import java.io.Serializable

/**
 * One tab of the explore screen: pageId is its stable page id, tabId the id deep links and the
 * backend use.
 */
data class ArticlesTab(val pageId: Long, val tabId: String, val tabName: String) : Serializable
