/*
 * Supplies one ArticlesPageFragment per ArticlesTab to a ViewPager2, using each tab's pageId as
 * the stable item id. Each fragment it creates is recorded against its tab and given the shared
 * page listener. The records are pruned when the tab list is replaced and are used to pass
 * connection changes on to the recorded pages.
 */
package com.calnovo.baseapplication.common.presentation.story.view.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.shared.base.presentation.common.story.model.ArticlesTab
import com.calnovo.baseapplication.common.presentation.home.service.ConnectionAwareFragment
import com.calnovo.baseapplication.common.presentation.story.view.fragment.ArticlesPageFragment
import com.calnovo.baseapplication.common.presentation.story.view.fragment.ArticlesPageListener

class ArticlesPagerAdapter(
        fragment: Fragment,
        private var articlesLists: List<ArticlesTab>,
        private val listener: ArticlesPageListener
) : FragmentStateAdapter(fragment), ConnectionAwareFragment {
    private val pages = mutableMapOf<ArticlesTab, ArticlesPageFragment>()

    private fun pageIds(): List<Long> {
        return articlesLists.map { articleTab -> articleTab.pageId }
    }

    /**
     * Must agree with getItemId, so that the state adapter can tell which saved fragments still
     * belong to a tab after the list changes.
     */
    override fun containsItem(itemId: Long): Boolean {
        return pageIds().contains(itemId)
    }

    override fun getItemCount(): Int {
        return articlesLists.size
    }

    override fun createFragment(position: Int): Fragment {
        val fragment = ArticlesPageFragment.newInstance(articlesLists[position])
        pages[articlesLists[position]] = fragment
        fragment.setListener(listener)
        return fragment
    }

    override fun getItemId(position: Int): Long {
        return articlesLists[position].pageId
    }

    fun clearPages() {
        articlesLists = listOf()
        pages.clear()
        notifyDataSetChanged()
    }

    fun refreshPages(newList: List<ArticlesTab>) {
        articlesLists = newList
        // filterKeys yields a separate map, so removing from pages while walking it is allowed.
        // Example: pages for A, B and C with a new list of A and C drops B.
        pages
            .filterKeys { currentPage ->
                currentPage !in articlesLists
            }.forEach { (key, _) ->
                pages.remove(key)
            }
        notifyDataSetChanged()
    }

    override fun onConnectionAvailable() {
        pages.forEach {
            it.value.onConnectionAvailable()
        }
    }

    override fun onConnectionLost() {
        pages.forEach {
            it.value.onConnectionLost()
        }
    }
}
