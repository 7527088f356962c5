/*
 * Shows article tabs in a ViewPager2 linked to a TabLayout that sits outside the fragment's own
 * layout. After injection, onCreate picks the tab name to open; onViewCreated then builds the
 * pager and asks the presenter to load tabs. render fills or clears the adapter, toggles tab
 * visibility and selects the pending tab once. Tab position and name survive recreation through
 * the saved state. Pages that fail are removed through the presenter, and connection changes reach
 * the pages through the adapter.
 */
package com.calnovo.baseapplication.common.presentation.story.view.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import app.shared.base.presentation.common.core.dagger.component.DaggerFeaturedArticlesComponent
import app.shared.base.presentation.common.core.dagger.module.FeaturedArticlesModule
import app.shared.base.presentation.common.core.dagger.module.FragmentModule
import app.shared.base.presentation.common.story.model.ArticlesTab
import app.shared.base.presentation.common.view.fragment.BaseFragment
import app.shared.common.presentation.mvp.presenter.BasePresenter
import app.shared.common.presentation.util.ViewVisibility
import com.audiencemedia.app428.R
import com.google.android.material.tabs.TabLayoutMediator
import com.calnovo.baseapplication.common.presentation.home.service.ConnectionAwareFragment
import com.calnovo.baseapplication.common.presentation.story.view.FeaturedArticlesPresenter
import com.calnovo.baseapplication.common.presentation.story.view.FeaturedArticlesView
import com.calnovo.baseapplication.common.presentation.story.view.adapter.ArticlesPagerAdapter
import com.calnovo.baseapplication.initialization.presentation.view.CalnovoApplication
import com.calnovo.common.presentation.view.TabLayout
import javax.inject.Inject

class FeaturedArticlesFragment : BaseFragment(), FeaturedArticlesView, ArticlesPageListener, ConnectionAwareFragment {
    @Inject
    lateinit var featuredArticlesPresenter: FeaturedArticlesPresenter

    /**
     * Searched from the root of the whole view tree, because the tab strip is not in this
     * fragment's layout. The first access needs the view to exist.
     */
    private val tabs: TabLayout by lazy {
        requireView().rootView.findViewById<TabLayout>(com.calnovo.sdk.R.id.tabs)!!
    }

    private val isLatestNews: Boolean by lazy {
        arguments?.getBoolean("LATEST_NEWS", false) ?: false
    }

    private lateinit var adapter: ArticlesPagerAdapter
    private lateinit var tabMediator: TabLayoutMediator
    /**
     * Index of the selected page, kept current by pageChangeCallback and saved across recreation.
     */
    private var currentTabPosition: Int = 0
    /**
     * Id of a tab still waiting to be selected; selectExploreTab clears it after one attempt.
     */
    private var tabName: String? = null
    /**
     * True only between onResume and onPause, and tabs are shown only then.
     */
    private var isPageShown: Boolean = false
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            currentTabPosition = position
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_featured_articles, container, false)
    }

    override fun initializeInjector() {
        DaggerFeaturedArticlesComponent.builder()
                .applicationComponent((activity!!.application as CalnovoApplication).applicationComponent)
                .fragmentModule(FragmentModule(this))
                .featuredArticlesModule(FeaturedArticlesModule(this))
                .build()
                .inject(this)
    }

    override fun getPresenter(): BasePresenter = featuredArticlesPresenter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializePager()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initializeInjector()
        // tabName starts null, so this picks the presenter's default, or "free" for latest news,
        // and a non-null EXPLORE_TAB argument then overrides either. A name set earlier by
        // selectTabFromDeeplink is kept unless latest news or that argument replaces it.
        if (tabName == null && !isLatestNews) tabName = featuredArticlesPresenter.defaultTabId
        else if (isLatestNews) tabName = "free"
        arguments?.getString("EXPLORE_TAB")?.let {
            tabName = it
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Restores the page after recreation; a missing position reads as 0.
        savedInstanceState?.let {
            currentTabPosition = it.getInt("EXTRA_TAB_POSITION")
            it.getString("EXTRA_TAB_NAME")?.let { savedTabName ->
                tabName = savedTabName
            }
            requireView().findViewById<ViewPager2>(R.id.pager).setCurrentItem(currentTabPosition, true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Rebuilds the pager and reloads the tabs only when the started activity reports success.
        if (Activity.RESULT_OK == resultCode) initializePager()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("EXTRA_TAB_POSITION", currentTabPosition)
        // Stores the id of the tab at the current position, or null when the position is past the
        // end of the presenter's list.
        outState.putString("EXTRA_TAB_NAME", featuredArticlesPresenter.articlesTabList.getOrNull(currentTabPosition)?.tabId)
    }

    private fun initializePager() {
        // Each build starts from an empty adapter; pages appear once refreshPages receives a tab
        // list.
        adapter = ArticlesPagerAdapter(this, listOf(), this)
        requireView().findViewById<ViewPager2>(R.id.pager).adapter = adapter
        // Keeps up to five pages on each side of the current one alive, so nearby tabs are not
        // recreated when swiped to.
        requireView().findViewById<ViewPager2>(R.id.pager).offscreenPageLimit = 5
        // A rebuild replaces the callback and the mediator of the last build rather than adding to them.
        requireView().findViewById<ViewPager2>(R.id.pager).unregisterOnPageChangeCallback(pageChangeCallback)
        requireView().findViewById<ViewPager2>(R.id.pager).registerOnPageChangeCallback(pageChangeCallback)
        if (this::tabMediator.isInitialized) tabMediator.detach()
        // The position indexes articlesTabList, so it must stay in step with the adapter's list.
        // Titles are skipped while the presenter has no tabs. A tab is configured before it is
        // added, so the pager is kept on the page the user is on.
        tabMediator = TabLayoutMediator(tabs, requireView().findViewById(R.id.pager)) { tab, position ->
            if (featuredArticlesPresenter.articlesTabList.isNotEmpty()) {
                tab.text = featuredArticlesPresenter.articlesTabList[position].tabName
                requireView().findViewById<ViewPager2>(R.id.pager).setCurrentItem(currentTabPosition, true)
            }
        }
        tabMediator.attach()
        // Started last, once the adapter and mediator are attached.
        featuredArticlesPresenter.loadTabs(isLatestNews)
    }


    override fun render(status: FeaturedArticlesStatus) {
        // The mediator follows adapter changes, so clearing or refreshing the pages also rebuilds
        // the tab strip. On TabsLoaded, the pending tab is selected after visibility is set.
        if (status is FeaturedArticlesStatus.Cleared) {
            adapter.clearPages()
            toggleTabsIfRequired()
        } else if (status is FeaturedArticlesStatus.TabsLoaded) {
            adapter.refreshPages(status.tabs)
            toggleTabsIfRequired()
            selectExploreTab()
        }
    }

    override fun onFailure(tab: ArticlesTab) {
        // A page that failed to load asks the presenter to drop its tab.
        featuredArticlesPresenter.removeTab(tab)
    }

    override fun onSuccess(tab: ArticlesTab) {
        // Nothing to do when a page loads successfully
    }

    override fun onPause() {
        super.onPause()
        isPageShown = false
        toggleTabsIfRequired()
    }

    override fun onResume() {
        super.onResume()
        isPageShown = true
        toggleTabsIfRequired()
    }

    override fun onConnectionAvailable() {
        adapter.onConnectionAvailable()
    }

    override fun onConnectionLost() {
        adapter.onConnectionLost()
    }

    override fun isContentLoaded(): Boolean {
        return (isAdded && (adapter.itemCount > 0))
    }

    private fun selectExploreTab() {
        if (tabName != null) {
            // tabName is a mutable property, so it cannot be smart-cast, and orEmpty supplies a
            // non-null value. The name is consumed whether or not a matching tab was found, so a
            // pending tab is tried only once.
            val tab = featuredArticlesPresenter.getExploreTabFromId(tabName.orEmpty())
            val tabPosition = featuredArticlesPresenter.articlesTabList.indexOf(tab)
            tabs.getTabAt(tabPosition)?.select()
            tabName = null
        }
    }

    private fun toggleTabsIfRequired() {
        // Guards calls made before onCreate has injected the presenter.
        if (this::featuredArticlesPresenter.isInitialized) {
            // Tabs show only while the fragment is resumed and the presenter wants them; showing
            // them also applies any pending tab.
            if (isPageShown && featuredArticlesPresenter.shouldShowTabs) {
                ViewVisibility.show(tabs)
                selectExploreTab()
            } else {
                ViewVisibility.hide(tabs)
            }
        }
    }

    override fun selectTabFromDeeplink(tab: String) {
        tabName = tab
        // Before injection the name is only stored, and onCreate keeps it as described there.
        if (this::featuredArticlesPresenter.isInitialized) {
            selectExploreTab()
        }
    }

    companion object {
        /**
         * latestNews and exploreTab travel as the LATEST_NEWS and EXPLORE_TAB arguments that
         * onCreate reads. A null exploreTab leaves the default choice in place.
         */
        fun newInstance(latestNews: Boolean, exploreTab: String? = null): FeaturedArticlesFragment {
            return FeaturedArticlesFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("LATEST_NEWS", latestNews)
                    putString("EXPLORE_TAB", exploreTab)
                }
            }
        }
    }
}
