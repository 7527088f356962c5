/*
 * A bottom tab bar whose tab list is read live from the visible menu items, in menu order, and
 * whose selection is set or read by menu id.
 */
package com.calnovo.baseapplication.common.presentation.common.view.custom

import android.content.Context
import android.util.AttributeSet
import com.audiencemedia.app428.R
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * The home screen's tab bar; the explore tab is titled latest news when the app includes it.
 */
class CalnovoBottomNavigationView(context: Context, attrs: AttributeSet?) : BottomNavigationView(context, attrs) {

    init {
        // findItem returns null when the menu has no explore item, and then nothing changes.
        if (resources.getBoolean(R.bool.latest_news_included)) {
            menu.findItem(R.id.menu_explore)?.setTitle(R.string.tab_title_latest_news)
        }
    }

    val tabIds: List<Int>
        get() = (0 until menu.size()).map { menu.getItem(it) }.filter { it.isVisible }.map { it.itemId }

    val currentTabMenuId: Int
        get() = selectedItemId

    fun actionIsShownInBottomBar(menuId: Int): Boolean = menuId in tabIds

    fun selectTabByMenuId(menuId: Int) {
        // Setting selectedItemId behaves like tapping that item, so the bar's selection listener
        // runs.
        selectedItemId = menuId
    }
}
