/*
 * Backs the home pager: keys choose each position's fragment, instantiateItem records the fragment
 * per position, and a lifecycle callback on the fragment manager matches created views back to
 * their keys. Non-explore tabs are queued and announced to the listener at the end of each pager
 * update; a FeaturedArticlesView tab is announced from a layout listener once its content reports
 * loaded. After the first update in which all positions have a fragment, restore notifies a data
 * change exactly once.
 */
package com.calnovo.baseapplication.common.presentation.home.view.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.profile.view.ProfileFragment
import com.calnovo.baseapplication.common.presentation.library.view.fragment.LibraryFragment
import com.calnovo.baseapplication.common.presentation.story.view.FeaturedArticlesView
import com.calnovo.baseapplication.common.presentation.story.view.fragment.FeaturedArticlesFragment
import lib.app.base.main.presentation.search.view.fragment.SearchFragment
import lib.app.base.main.presentation.storefront.view.fragment.StorefrontFragment

interface FragmentReadyListener {
    fun onFragmentReady(tab: HomeTabAdapter.TabKey)
}

/**
 * One fragment for each home tab, in the bottom bar's order; tells the listener when a tab's
 * view is ready (explore: once its content is loaded), after the pager's transaction.
 */
class HomeTabAdapter(
    fragmentManager: FragmentManager,
    private val keys: List<TabKey>,
    private val listener: FragmentReadyListener
) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    sealed class TabKey {
        object ShopTabKey : TabKey()
        object ReadTabKey : TabKey()
        object SearchTabKey : TabKey()
        object AccountTabKey : TabKey()
        data class ExploreTabKey(val latestNews: Boolean) : TabKey()
    }

    /**
     * Fragments by pager position, filled as instantiateItem runs; entries are never removed here.
     */
    private val fragments = mutableMapOf<Int, Fragment>()

    /**
     * Tabs whose views were created since the last pager update, waiting to be announced in
     * finishUpdate.
     */
    private val readyKeys = mutableListOf<TabKey>()

    private var completionNotified = false

    init {
        fragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, fragment: Fragment, view: View, state: Bundle?) {
                // Fragments this adapter didn't instantiate match no entry and are ignored; the
                // match is by identity.
                val key = fragments.entries.find { it.value === fragment }?.let { keys[it.key] } ?: return
                if (fragment !is FeaturedArticlesView) readyKeys += key
                else view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Layout passes keep arriving until the content reports loaded; only then
                        // is the listener removed and the tab announced, once.
                        if (!fragment.isContentLoaded()) return
                        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        listener.onFragmentReady(key)
                    }
                })
            }
        }, false)
    }

    /**
     * True once every tab's fragment exists.
     */
    val isCompleted: Boolean
        get() = fragments.size == keys.size

    override fun getCount() = keys.size

    override fun getItem(position: Int): Fragment = when (val key = keys[position]) {
        TabKey.ShopTabKey -> StorefrontFragment()
        TabKey.ReadTabKey -> LibraryFragment()
        TabKey.SearchTabKey -> SearchFragment()
        TabKey.AccountTabKey -> ProfileFragment.newInstance(null, "home")
        is TabKey.ExploreTabKey -> FeaturedArticlesFragment.newInstance(key.latestNews)
    }

    /**
     * Recording on every call keeps the map pointing at the fragment the pager actually uses,
     * whether newly made or reattached.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        (super.instantiateItem(container, position) as Fragment).also { fragments[position] = it }

    override fun finishUpdate(container: ViewGroup) {
        super.finishUpdate(container)
        restore()
        // The queue is copied and cleared before the loop, so a listener that triggers another
        // update can't receive the same tab twice.
        readyKeys.toList().also { readyKeys.clear() }.forEach(listener::onFragmentReady)
    }

    fun getFragment(position: Int): Fragment? = fragments[position]

    fun getFragment(key: TabKey): Fragment? = getPosition(key)?.let(::getFragment)

    /**
     * ExploreTabKey compares by latestNews, so ExploreTabKey(false) finds no position when keys
     * hold ExploreTabKey(true).
     */
    fun getPosition(key: TabKey): Int? = keys.indexOf(key).takeIf { it >= 0 }

    /**
     * Observers hear once, when every tab's fragment is in place, so that no later call replays a
     * pending tab switch.
     */
    fun restore() {
        if (!completionNotified && isCompleted) {
            completionNotified = true
            notifyDataSetChanged()
        }
    }
}
