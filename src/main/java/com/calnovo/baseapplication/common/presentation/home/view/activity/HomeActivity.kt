/*
 * Hosts the home screen: a bottom navigation bar whose tabs map, in bar order, to fragments in a
 * view pager fed by HomeTabAdapter, plus a toolbar, a sign-in overlay for the library tab and a
 * bottom sheet of issue actions. onCreate must inject first, then resolve the default tab from
 * resources and saved state, then build the views, and only then select that tab. defaultTabMenuId
 * is the shared state that deep links, back presses, login and saved state all rewrite, and
 * refreshFragment then selects it. Intents arriving through onNewIntent, onResume and the
 * fragment-ready callback are checked for extras that open tabs, featured articles, subscription
 * offers or the reader, mostly through the presenter. Activity results are passed to every tab
 * fragment and the sign-in fragment before this class reacts to sign-in and subscription results.
 */
package com.calnovo.baseapplication.common.presentation.home.view.activity

import android.app.Activity
import android.app.SearchManager
import android.content.Intent
import android.database.DataSetObserver
import android.os.Bundle
import android.os.Parcelable
import android.provider.SearchRecentSuggestions
import android.view.Menu
import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.audiencemedia.app428.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.calnovo.baseapplication.common.presentation.common.view.activity.BaseActivity
import com.calnovo.baseapplication.common.presentation.common.view.custom.BottomSheetManager
import com.calnovo.baseapplication.common.presentation.common.view.custom.CalnovoBottomNavigationView
import com.calnovo.baseapplication.common.presentation.common.view.custom.CalnovoBottomSheet
import com.calnovo.baseapplication.common.presentation.common.view.custom.CalnovoBottomSheetElement
import com.calnovo.baseapplication.common.presentation.home.service.ConnectionAwareFragment
import com.calnovo.baseapplication.common.presentation.library.view.fragment.LibraryFragment
import com.calnovo.baseapplication.common.presentation.story.view.fragment.FeaturedArticlesFragment
import com.calnovo.common.presentation.view.CalnovoToolbar
import com.calnovo.common.presentation.view.CalnovoToolbarListener
import com.calnovo.sdk.domain.model.external.ArticleInformation
import lib.analytics.AnalyticsTracker
import lib.app.base.main.data.repository.search.RecentSearchRepository
import lib.app.base.main.presentation.account.view.fragment.InjectedPresenterFragment
import lib.app.base.main.presentation.authentication.view.fragment.SignInFragment
import lib.app.base.main.presentation.authentication.view.fragment.newInstanceOfSignInFragment
import app.di.purchase.ActivityComponentBuilder
import app.navigation.AppNavigator
import lib.app.base.main.presentation.common.di.module.HomeModule
import lib.app.base.main.presentation.common.fragment.FragmentTransactionHelper
import lib.app.base.main.presentation.issue.model.IssueItem
import lib.app.base.main.presentation.library.model.event.LibraryRefreshEvent
import lib.app.base.main.presentation.navigation.HomeContentListener
import lib.app.base.main.presentation.navigation.HomeNavigationListener
import lib.app.base.main.presentation.navigation.HomeRefreshListener
import lib.app.base.main.presentation.search.view.fragment.SearchFragment
import lib.app.base.main.presentation.storefront.view.fragment.StorefrontFragment
import lib.app.ui.extensions.view.hide
import lib.app.ui.extensions.view.hideProgressDialog
import lib.app.ui.extensions.view.show
import lib.app.ui.extensions.view.showProgressDialog
import org.greenrobot.eventbus.EventBus
import javax.inject.Inject

/**
 * Implements the view, toolbar, navigation, refresh, content and bottom-sheet callbacks itself, so
 * the presenter, bottom bar and bottom sheet all call straight back into this activity.
 */
class HomeActivity : BaseActivity(), HomeView,
        CalnovoToolbarListener,
        BottomNavigationView.OnNavigationItemSelectedListener,
        HomeNavigationListener, HomeRefreshListener, HomeContentListener,
        CalnovoBottomSheetElement.BottomSheetElementClickListener,
        CalnovoBottomSheetElement.BottomSheetElementEnabledListener {

    /**
     * Set by initializeInjector in onCreate; nothing may touch it before that call.
     */
    @Inject
    lateinit var presenter: HomePresenter

    /**
     * Supplies the authority and mode for SearchRecentSuggestions when a search query is stored.
     */
    @Inject
    lateinit var recentSearchRepository: RecentSearchRepository

    /**
     * Kept so a new wait can unregister the previous observer instead of stacking a second one on
     * the adapter.
     */
    private var adapterDataSetObserver: DataSetObserver? = null
    private lateinit var toolbar: CalnovoToolbar
    /**
     * Null until initializeBottomSheet runs inside getViews.
     */
    private var bottomSheetManager: BottomSheetManager? = null
    /**
     * Null after removeSignInFragment; addSignInFragment fills it again, either from the fragment
     * manager by tag or with a new instance.
     */
    private var signInFragment: SignInFragment? = null
    /**
     * True only while the search tab is selected; onCreateOptionsMenu reads it, and it is saved so
     * the menu survives recreation.
     */
    private var enableOptionsMenu: Boolean = false
    /**
     * The shop id is only the starting value: initDefaults, saved state, deep links, goToLibrary
     * and openStorefront overwrite it, and back presses return to it.
     */
    private var defaultTabMenuId: Int = R.id.menu_shop
    /**
     * Mirrors the pager position last set through setCurrentItem.
     */
    private var currentItem: Int = 0
    private var adapter: HomeTabAdapter? = null
    /**
     * Evaluated on first use, which must come after setContentView because it reads the bottom
     * bar. Keys follow the bar's tab order, so bar order and adapter order line up, and the
     * explore key captures the presenter's latest-news flag at that moment.
     */
    private val fragmentKeys: List<HomeTabAdapter.TabKey> by lazy {
        val bottomBar = findViewById<CalnovoBottomNavigationView>(R.id.bottom_bar)
        bottomBar.tabIds.map { getFragmentKeyForMenuItem(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection comes first because initDefaults, getViews and the tab selection below all
        // reach the presenter.
        initializeInjector()
        initDefaults()
        // Runs after initDefaults so a saved tab and menu flag override the resource default.
        checkRestoringState(savedInstanceState)
        getViews()
        trackEventAppStart()
        // Needs the views from getViews, since it looks up the bottom bar and the toolbar.
        selectActionOnBottomBar(defaultTabMenuId)
        refreshToolbar(defaultTabMenuId)
        presenter.registerSessionStart()
    }

    /**
     * Always returns true. The menu is only inflated when enableOptionsMenu is set, and
     * showOptionsMenu and hideOptionsMenu call invalidateOptionsMenu so this runs again.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (enableOptionsMenu) {
            menuInflater.inflate(R.menu.menu_home, menu)
            toolbar.setSearchMode(true)
        }
        return true
    }

    override fun onDestroy() {
        adapter = null

        // Logs the reading time kept by AnalyticsTracker as one event before the activity is
        // destroyed.
        val paramsMap: MutableMap<String, String> = HashMap()
        paramsMap[getString(R.string.an_param_reading_time)] = AnalyticsTracker.getReadingTime().toString()
        AnalyticsTracker.logEvent(getString(R.string.an_event_reading_time), paramsMap)

        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Every tab fragment gets the result whichever one started the request; slots whose
        // fragment does not exist yet are null and skipped.
        for (fragment in getFragments()) {
            fragment?.onActivityResult(requestCode, resultCode, data)
        }

        signInFragment?.onActivityResult(requestCode, resultCode, data)

        if (Activity.RESULT_OK == resultCode) {
            // An EXTRA_SPECIFIC_LOGIN_REQUEST_CODE in the result overrides requestCode. For
            // example, a result whose extra holds REQUEST_SIGN_IN reaches onLoginDone whatever
            // request code it came back with. When data is null or the extra is absent,
            // requestCode is used, and a present extra falls back to -1 only when its value cannot
            // be read as an int.
            val signInType = data?.takeIf { it.hasExtra("EXTRA_SPECIFIC_LOGIN_REQUEST_CODE") }?.run {
                getIntExtra("EXTRA_SPECIFIC_LOGIN_REQUEST_CODE", -1)
            } ?: requestCode

            when (signInType) {
                AppNavigator.REQUEST_SIGN_IN -> onLoginDone()
                64206 -> onLoginDone()
                1002 -> showFeaturedArticle(data)
                // Returns to the default tab only when the result asks to discover new magazines;
                // null data counts as false.
                StorefrontFragment.REQUEST_SUBSCRIPTION -> {
                    if (data?.run { getBooleanExtra("EXTRA_IS_DISCOVER_NEW_MAGAZINES", false) }
                            ?: false) {
                        selectActionOnBottomBar(defaultTabMenuId)
                    }
                }
                1005, 1006 -> onLoginDone()
            }
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Lets the adapter reattach its fragments after a restore; onResume does the same.
        adapter?.restore()
    }

    /**
     * Back first closes an open bottom sheet and its cover. Otherwise it returns to the default
     * tab, and it leaves the activity only when that tab is already selected.
     */
    override fun onBackPressed() {
        val bottomSheetCurrentlyShown = bottomSheetManager?.isBottomSheetShowing == true

        if (bottomSheetCurrentlyShown) {
            bottomSheetManager?.hideBottomSheet()
            findViewById<LinearLayout>(R.id.ll_cover_for_bottom_sheet)?.run {
                hide()
            }
        } else {
            val bottomNavigationView = findViewById<CalnovoBottomNavigationView>(R.id.bottom_bar)
            if (bottomNavigationView?.currentTabMenuId == defaultTabMenuId) {
                super.onBackPressed()
            } else {
                selectActionOnBottomBar(defaultTabMenuId)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Drops the stored sticky LibraryRefreshEvent so subscribers registering later do not
        // receive it again.
        EventBus.getDefault().removeStickyEvent(LibraryRefreshEvent::class.java)
        // These checks run on every resume. The featured-article and reader checks remove their
        // extras after acting, so each fires once per intent.
        checkToOpenFeaturedArticle(intent)
        checkToOpenMagazineProfileOrReader(intent)
        adapter?.restore()
        shouldShowSignIn()
        // Paired with unregisterServices in onPause, so services are only registered while the
        // activity is resumed.
        presenter.registerServices()
    }

    override fun onPause() {
        super.onPause()
        presenter.unregisterServices()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back by checkRestoringState in the next onCreate.
        outState.putInt("TAB_MENU_ID_EXTRA", findViewById<CalnovoBottomNavigationView>(R.id.bottom_bar).currentTabMenuId)
        outState.putBoolean("ACTION_MENU_EXTRA", enableOptionsMenu)
    }

    override fun hideBlockingProgress() {
        hideProgressDialog()
    }

    override fun showUnexpectedError() {
        Toast.makeText(this, R.string.unexpected_error, Toast.LENGTH_LONG).show()
    }

    override fun showBlockingProgress() {
        showProgressDialog(false)
    }

    /**
     * Does nothing when the library is already showing; otherwise the library becomes the default
     * tab for good, and refreshFragment selects it.
     */
    override fun goToLibrary() {
        if (getCurrentFragment() !is LibraryFragment) {
            defaultTabMenuId = R.id.menu_read
            refreshFragment()
        }
    }

    /**
     * Same as goToLibrary, but for the shop tab, which refreshFragment also refreshes.
     */
    override fun openStorefront() {
        if (getCurrentFragment() !is StorefrontFragment) {
            defaultTabMenuId = R.id.menu_shop
            refreshFragment()
        }
    }

    override fun openReader(publicationId: Int, issueId: Int, pageIndex: Int?, articleId: Int?) {
        // Does nothing when the library fragment has not been created.
        getLibraryFragment()?.openReader(publicationId, issueId, pageIndex, articleId)
    }

    /**
     * Walks every adapter position and notifies only fragments that implement
     * ConnectionAwareFragment; with no HomeTabAdapter on the pager nothing happens.
     */
    override fun reloadAllTabs() {
        val pagerAdapter = findViewById<HomeViewPager>(R.id.viewpager).adapter as? HomeTabAdapter

        pagerAdapter?.count?.let {
            for (position in 0 until it) {
                val fragment = pagerAdapter.getFragment(position)
                if (fragment is ConnectionAwareFragment && isActivityInForeground()) {
                    fragment.onConnectionAvailable()
                }
            }
        }
    }

    /**
     * Returning true lets the bar show the item as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        onTabClicked(item)
        refreshToolbar(item)
        return true
    }

    /**
     * The activity's intent property still returns the launching intent here, since this method
     * does not call setIntent, so onResume and the fragment-ready callback keep reading that one.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // A search intent stores its query in the recent suggestions and runs it on the search
        // fragment, if that fragment exists.
        if (Intent.ACTION_SEARCH == intent?.action) {
            val query = intent.getStringExtra(SearchManager.QUERY)
            val authority = recentSearchRepository.getRecentSearchAuthority()
            val mode = recentSearchRepository.getRecentSearchMode()
            val suggestions = SearchRecentSuggestions(this, authority, mode)
            suggestions.saveRecentQuery(query, null)

            (getFragment(HomeTabAdapter.TabKey.SearchTabKey) as? SearchFragment)
                    ?.performSearch(query)
        }

        checkDeepLinkNavigation(intent)
        // Runs before the reader check and removes ISSUE_ID when it acts. An intent with valid
        // ISSUE_ID, FEATURED_ARTICLE_ID and publication_id therefore opens only the featured
        // article.
        checkToOpenFeaturedArticle(intent)
        checkToOpenSubscriptionDialog(intent)
        checkToOpenMagazineProfileOrReader(intent)
        checkToRefreshFragments(intent)
    }

    /**
     * Same steps as a tab click, but without waiting for the adapter; a key with no position does
     * nothing.
     */
    internal fun showFragment(tabKey: HomeTabAdapter.TabKey) {
        presenter.onFragmentShown(tabKey)
        getPosition(tabKey)?.let {
            setCurrentItem(it)
            shouldShowSignIn()
        }
    }

    /**
     * Must run before any use of presenter or recentSearchRepository; HomeModule receives this
     * activity.
     */
    fun initializeInjector() {
        ActivityComponentBuilder.builder()
                .applicationComponent(applicationComponent)
                .activityModule(activityModule)
                .homeModule(HomeModule(this@HomeActivity))
                .build().inject(this@HomeActivity)
    }

    fun getCoordinatorLayout(): CoordinatorLayout =
            findViewById<CoordinatorLayout>(R.id.coordinator_layout)

    /**
     * Expands the app bar found inside the toolbar view; if there is none, nothing happens.
     */
    fun showBars() {
        val appBar: AppBarLayout? = toolbar.findViewById<AppBarLayout>(R.id.app_bar)
        appBar?.setExpanded(true)

    }

    fun hideBars() {
        val appBar: AppBarLayout? = toolbar.findViewById<AppBarLayout>(R.id.app_bar)
        appBar?.setExpanded(false)
    }

    private fun getViews() {
        // Must come first: every later step looks up views from this layout.
        setContentView(R.layout.activity_home)
        initializeBottomSheet()
        setToolbar()
        // Runs before setViewPager and may reset defaultTabMenuId to the shop tab.
        setBottomBar()
        setViewPager()
    }

    private fun initializeBottomSheet() {
        val bottomSheet = findViewById<CalnovoBottomSheet>(R.id.zbs_bottom_sheet)
        bottomSheetManager = BottomSheetManager(this, bottomSheet).apply {
            initializeBottomSheet()
        }

        // A tap on the cover outside the sheet closes the sheet.
        findViewById<LinearLayout>(R.id.ll_cover_for_bottom_sheet)?.setOnClickListener {
            hideBottomSheet()
        }
    }

    private fun isActivityInForeground() = lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)

    private fun initDefaults() {
        // Looks up the id named by the defaultHomeTab string. getIdentifier returns 0 when no id
        // has that name, and setBottomBar then turns 0 into menu_shop.
        defaultTabMenuId = resources.getIdentifier(
                getString(R.string.defaultHomeTab),
                "id",
                applicationContext.packageName)
    }

    private fun checkRestoringState(savedInstanceState: Bundle?) {
        // Nothing happens on a fresh start. A bundle without these keys yields false and 0, and 0
        // later falls back to the shop tab.
        savedInstanceState?.let {
            enableOptionsMenu = it.getBoolean("ACTION_MENU_EXTRA")
            defaultTabMenuId = it.getInt("TAB_MENU_ID_EXTRA")
        }
    }

    /**
     * When tabKey is given (from the fragment-ready callback), the target tab is refreshed only if
     * the fragment that just became ready is that tab. Without tabKey it is refreshed at once. In
     * both cases the extra permanently replaces defaultTabMenuId, so back presses then return to
     * the deep-linked tab. As in setBottomBar, a tab the bottom bar does not show becomes the shop tab.
     */
    private fun checkDeepLinkNavigation(intent: Intent?, tabKey: HomeTabAdapter.TabKey? = null) {
        intent?.takeIf { it.hasExtra("TAB_MENU_ID_EXTRA") }?.let {
            defaultTabMenuId = it.getIntExtra("TAB_MENU_ID_EXTRA", defaultTabMenuId).takeIf { menuId ->
                findViewById<CalnovoBottomNavigationView>(R.id.bottom_bar).actionIsShownInBottomBar(menuId) } ?: R.id.menu_shop
            if(tabKey != null){
                when {
                    // With a tab key, only the fragment of the deep-linked tab triggers a refresh.
                    // For example, a link to menu_read does nothing when ShopTabKey becomes ready,
                    // and acts when ReadTabKey does.
                    defaultTabMenuId == R.id.menu_shop && tabKey is HomeTabAdapter.TabKey.ShopTabKey ->
                        refreshFragment(it)
                    defaultTabMenuId == R.id.menu_read && tabKey is HomeTabAdapter.TabKey.ReadTabKey ->
                        refreshFragment(it)
                    defaultTabMenuId == R.id.menu_search && tabKey is HomeTabAdapter.TabKey.SearchTabKey ->
                        refreshFragment(it)
                    defaultTabMenuId == R.id.menu_account && tabKey is HomeTabAdapter.TabKey.AccountTabKey ->
                        refreshFragment(it)
                    defaultTabMenuId == R.id.menu_explore && tabKey is HomeTabAdapter.TabKey.ExploreTabKey -> {
                        // Refreshes explore only when the link's LATEST_NEWS flag matches the
                        // presenter's. For example, LATEST_NEWS true while the presenter reports
                        // false opens the featured-articles list for EXPLORE_TAB instead, and does
                        // nothing if EXPLORE_TAB is absent.
                        val isLatestNewsTabPresent = it.getBooleanExtra("LATEST_NEWS", false)
                        if(isLatestNewsTabPresent == presenter.isLatestNewsIncluded){
                            refreshFragment(it)
                        } else {
                            if (it.hasExtra("EXPLORE_TAB")) {
                                val exploreTab = it.getStringExtra("EXPLORE_TAB")
                                presenter.openFeaturedArticlesList(exploreTab)
                            }
                        }
                    }
                }
            } else {
                // Same explore rule as the tab-key branch above; every other tab is refreshed
                // directly.
                if(defaultTabMenuId == R.id.menu_explore){
                    val isLatestNewsTabPresent = it.getBooleanExtra("LATEST_NEWS", false)
                    if(isLatestNewsTabPresent == presenter.isLatestNewsIncluded){
                        refreshFragment(it)
                    } else {
                        if (it.hasExtra("EXPLORE_TAB")) {
                            val exploreTab = it.getStringExtra("EXPLORE_TAB")
                            presenter.openFeaturedArticlesList(exploreTab)
                        }
                    }
                } else {
                    refreshFragment(it)
                }
            }
        }
    }

    private fun checkToOpenFeaturedArticle(intent: Intent?) {
        // Both ids must be present and differ from -1. The extras are then removed so later
        // resumes do not reopen the article.
        if (intent?.extras?.containsKey("ISSUE_ID") == true && intent.extras?.containsKey("FEATURED_ARTICLE_ID") == true) {
            val issueId = intent.getIntExtra("ISSUE_ID", -1)
            val articleId = intent.getIntExtra("FEATURED_ARTICLE_ID", -1)
            if (-1 != issueId && -1 != articleId) {
                presenter.openFeaturedArticle(issueId, articleId)
                intent.removeExtra("ISSUE_ID")
                intent.removeExtra("FEATURED_ARTICLE_ID")
            }
        }
    }

    private fun checkToOpenSubscriptionDialog(intent: Intent?) {
        // Acts only on a publication_id with no ISSUE_ID, PAGE_INDEX or ARTICLE_ID. Links carrying
        // those go to checkToOpenMagazineProfileOrReader instead.
        if (intent?.extras?.run { containsKey("publication_id") } == true &&
            intent.extras?.run { !containsKey("ISSUE_ID") } == true &&
            intent.extras?.run { !containsKey("PAGE_INDEX") } == true &&
            intent.extras?.run { !containsKey("ARTICLE_ID") } == true
        ) {
            val pubId = intent.getIntExtra("publication_id", -1)
            // Does nothing when the shop fragment is missing or not a StorefrontFragment.
            if (-1 != pubId) {
                (getFragment(HomeTabAdapter.TabKey.ShopTabKey) as? StorefrontFragment)
                    ?.onSubscriptionDeeplinkOpened(pubId)
            }
        }
    }

    private fun checkToOpenMagazineProfileOrReader(intent: Intent?) {
        // Requires ISSUE_ID and publication_id. Page index, article id and source screen are
        // optional and become null when absent.
        if (intent?.run { hasExtra("ISSUE_ID") && hasExtra("publication_id") } == true) {
            val issueId = intent.getIntExtra("ISSUE_ID", -1)
            val pubId = intent.getIntExtra("publication_id", -1)
            val pageIndex = intent.takeIf { it.hasExtra("PAGE_INDEX") }?.run {
                getIntExtra("PAGE_INDEX", -1)
            }
            val articleId = intent.takeIf { it.hasExtra("ARTICLE_ID") }?.run {
                getIntExtra("ARTICLE_ID", -1)
            }
            val sourceScreen = intent.takeIf { it.hasExtra("SOURCE_SCREEN") }?.run {
                getStringExtra("SOURCE_SCREEN")
            }

            // Extras are removed before the presenter call, so the next resume with the same
            // intent does not open it again.
            intent.removeExtra("ISSUE_ID")
            intent.removeExtra("publication_id")
            intent.removeExtra("PAGE_INDEX")
            intent.removeExtra("ARTICLE_ID")
            presenter.openMagazineProfileOrReader(pubId, issueId, pageIndex, articleId, sourceScreen)
        }
    }

    private fun checkToRefreshFragments(intent: Intent?) {
        // Replays REQUEST_CODE to every tab fragment as a RESULT_OK result with null data.
        if (intent?.hasExtra("REQUEST_CODE") == true) {
            val requestCode = intent.getIntExtra("REQUEST_CODE", -1)
            val fragments = getFragments()
            for (fragment in fragments) {
                fragment?.onActivityResult(requestCode, Activity.RESULT_OK, null)
            }
        }
    }

    private fun onTabClicked(item: MenuItem) {
        trackEventOnTabClicked(item)
        // Taps before setViewPager creates the adapter are only tracked, not acted on.
        if (adapter != null) {
            val fragmentKey = getFragmentKeyForMenuItem(item.itemId)
            doOnAdapterCompletedRenderingFragments {
                presenter.onFragmentShown(fragmentKey)
                getPosition(fragmentKey)?.let { position ->
                    setCurrentItem(position)
                    shouldShowSignIn()
                }
            }
        }
    }

    // Runs the action now if every tab fragment is rendered, otherwise once the adapter reports them all.
    private fun doOnAdapterCompletedRenderingFragments(onCompleted: () -> Unit) {
        adapter?.let {
            if (!it.isCompleted) {
                // Only the latest pending action stays registered; an earlier one that never fired
                // is dropped.
                adapterDataSetObserver?.let(it::unregisterDataSetObserver)
                adapterDataSetObserver = object : DataSetObserver() {
                    override fun onChanged() {
                        super.onChanged()
                        // The action fires when the fragment count reaches the number of tabs.
                        // With five tabs, only a change that brings the count to five runs it.
                        if (adapter?.count == fragmentKeys.size) {
                            onCompleted()
                        }
                    }
                }
                adapterDataSetObserver?.let(it::registerDataSetObserver)
            } else {
                onCompleted()
            }
        }
    }

    private fun setViewPager() {
        val fragmentReadyListener = object : FragmentReadyListener {
            override fun onFragmentReady(tab: HomeTabAdapter.TabKey) {
                // Each fragment that becomes ready re-checks the activity's intent, so a
                // deep-linked tab is acted on once its fragment exists.
                checkDeepLinkNavigation(intent, tab)
            }
        }
        adapter = HomeTabAdapter(supportFragmentManager, fragmentKeys, fragmentReadyListener)
        findViewById<HomeViewPager>(R.id.viewpager)?.run {
            // Equals the tab count, so every tab's page is retained once created and getFragment
            // can reach it after the user leaves it.
            offscreenPageLimit = fragmentKeys.size
            adapter = this@HomeActivity.adapter
        }
    }

    private fun setBottomBar() {
        removeExtraPaddingFromNavigationMenuItems()
        findViewById<CalnovoBottomNavigationView>(R.id.bottom_bar).setOnNavigationItemSelectedListener(this)

        // A default tab the bar does not show, including 0 from a failed lookup, becomes the shop
        // tab.
        if (!findViewById<CalnovoBottomNavigationView>(R.id.bottom_bar).actionIsShownInBottomBar(defaultTabMenuId)) {
            defaultTabMenuId = R.id.menu_shop
        }
    }

    private fun removeExtraPaddingFromNavigationMenuItems() {
        // Clears the padding of each item's largeLabel; if the bar's first child is not a
        // BottomNavigationMenuView, nothing changes.
        val bottomNavigationMenu = findViewById<CalnovoBottomNavigationView>(R.id.bottom_bar).getChildAt(0)
        (bottomNavigationMenu as? BottomNavigationMenuView)?.let { menuView ->
            for (position in 0 until menuView.childCount) {
                menuView.getChildAt(position).findViewById<TextView>(R.id.largeLabel)?.setPadding(0, 0, 0, 0)
            }
        }
    }

    private fun selectActionOnBottomBar(actionMenuId: Int) {
        // Any id the bar does not show selects the shop tab instead.
        if (findViewById<CalnovoBottomNavigationView>(R.id.bottom_bar).actionIsShownInBottomBar(actionMenuId)) {
            findViewById<CalnovoBottomNavigationView>(R.id.bottom_bar).selectTabByMenuId(actionMenuId)
        } else {
            findViewById<CalnovoBottomNavigationView>(R.id.bottom_bar).selectTabByMenuId(R.id.menu_shop)
        }
    }

    private fun setToolbar() {
        toolbar = findViewById(R.id.toolbar)
        toolbar.apply {
            setCalnovoToolbarListener(this@HomeActivity)
            setVisibilityLogo(true)
            setDrawableLogo(R.drawable.ic_toolbar_logo)
        }
    }

    /**
     * The sign-in overlay appears only over the library tab while logged out, and the library's
     * toolbar menu is hidden then. On every other tab the overlay is hidden.
     */
    private fun shouldShowSignIn() {
        if (getCurrentFragment() is LibraryFragment) {
            if (presenter.isUserLogged()) {
                hideSignInFragment()
                showLibraryMenuOptions()
            } else {
                showSignInFragment()
                hideLibraryMenuOptions()
            }
        } else {
            hideSignInFragment()
        }
    }

    private fun addSignInFragment() {
        // Reuses a fragment already registered under SIGN_IN_TAG, for example after recreation,
        // before creating and adding a new one to fragment_container.
        signInFragment = supportFragmentManager.findFragmentByTag("SIGN_IN_TAG")
                as SignInFragment?
                ?: run {
                    signInFragment = newInstanceOfSignInFragment(
                            getString(R.string.start_reading),
                            getString(R.string.zsdk_an_value_sourcescreen_library),
                            true)
                    FragmentTransactionHelper.add(supportFragmentManager, R.id.fragment_container, signInFragment,
                            "SIGN_IN_TAG", false)
                    signInFragment
                }
    }

    private fun removeSignInFragment() {
        FragmentTransactionHelper.remove(supportFragmentManager, signInFragment)
        // Nulling forces the next showSignInFragment to look up or create the fragment again.
        signInFragment = null
    }

    private fun showSignInFragment() {
        // Re-adds the fragment when it is missing or no longer attached, so show always has an
        // added fragment.
        if (signInFragment == null || signInFragment?.isAdded == false) {
            addSignInFragment()
        }
        FragmentTransactionHelper.show(supportFragmentManager, signInFragment)
    }

    private fun hideSignInFragment() {
        // Hides by tag, so it works even when signInFragment is null.
        FragmentTransactionHelper.hide(supportFragmentManager, "SIGN_IN_TAG")
    }

    private fun showLibraryMenuOptions() {
        (getFragment(HomeTabAdapter.TabKey.ReadTabKey) as? LibraryFragment)
                ?.setToolbarMenuVisibility(true)
    }

    private fun hideLibraryMenuOptions() {
        (getFragment(HomeTabAdapter.TabKey.ReadTabKey) as? LibraryFragment)
                ?.setToolbarMenuVisibility(false)
    }

    private fun showOptionsMenu() {
        toolbar.setSearchMode(true)
        enableOptionsMenu = true
        // Makes onCreateOptionsMenu run again with the new flag.
        invalidateOptionsMenu()
    }

    private fun hideOptionsMenu() {
        toolbar.setSearchMode(false)
        enableOptionsMenu = false
        invalidateOptionsMenu()
    }

    private fun setCurrentItem(position: Int) {
        // False switches the page without a scroll animation.
        findViewById<HomeViewPager>(R.id.viewpager)?.setCurrentItem(position, false)
        currentItem = position
    }

    private fun getPosition(tabKey: HomeTabAdapter.TabKey): Int? = adapter?.getPosition(tabKey)

    /**
     * Only the search tab enables the options menu. The app bar expands on every tab change, and
     * tabs without a title, such as shop or unknown ids, hide the title.
     */
    private fun refreshToolbar(item: MenuItem) {
        if (item.itemId != R.id.menu_search) {
            hideOptionsMenu()
        } else {
            showOptionsMenu()
        }
        showBars()
        getToolbarTitle(item)?.let { title ->
            setToolbarTitle(title)
        } ?: hideToolbarTitle()
    }

    private fun getToolbarTitle(item: MenuItem): Int? {
        return when (item.itemId) {
            R.id.menu_shop -> null
            // The explore tab is titled by comparing the item's text with the explore string; any
            // other text counts as latest news.
            R.id.menu_explore -> { if(item.title == getString(R.string.tab_title_explore)) {
                                        R.string.tab_title_explore
                                    } else {
                                        R.string.tab_title_latest_news
                                }
            }
            R.id.menu_read -> R.string.my_library_title
            R.id.menu_account -> R.string.tab_title_profile
            R.id.menu_search -> R.string.search
            else -> null
        }
    }

    private fun setToolbarTitle(@StringRes title: Int) {
        toolbar.setTitleText(getString(title))
    }

    private fun hideToolbarTitle() {
        toolbar.setVisibilityTitle(false)
    }

    private fun getFragment(tabKey: HomeTabAdapter.TabKey): Fragment? {
        val viewPager = findViewById<HomeViewPager>(R.id.viewpager)
        val adapter = viewPager.adapter as? HomeTabAdapter
        // Null when the pager's adapter is not a HomeTabAdapter or the tab's fragment has not been
        // created.
        return adapter?.getFragment(tabKey)
    }

    private fun getFragmentKeyForMenuItem(@IdRes menuId: Int): HomeTabAdapter.TabKey {
        // Ids without a case map to the shop key. The explore key carries the presenter's
        // latest-news flag as read at call time.
        return when (menuId) {
            R.id.menu_account -> HomeTabAdapter.TabKey.AccountTabKey
            R.id.menu_explore -> HomeTabAdapter.TabKey.ExploreTabKey(presenter.isLatestNewsIncluded)
            R.id.menu_read -> HomeTabAdapter.TabKey.ReadTabKey
            R.id.menu_search -> HomeTabAdapter.TabKey.SearchTabKey
            R.id.menu_shop -> HomeTabAdapter.TabKey.ShopTabKey
            else -> HomeTabAdapter.TabKey.ShopTabKey
        }
    }

    /**
     * One entry per tab in bar order, null where no fragment exists yet.
     */
    private fun getFragments(): List<Fragment?> = fragmentKeys.map(this@HomeActivity::getFragment)

    /**
     * Returns the fragment at the pager's current position, or null when the layout has no pager.
     */
    private fun getCurrentFragment(): Fragment? {
        if(findViewById<HomeViewPager>(R.id.viewpager) != null) {
            val currentPosition = findViewById<HomeViewPager>(R.id.viewpager).currentItem
            return (findViewById<HomeViewPager>(R.id.viewpager)?.adapter as? HomeTabAdapter)
                ?.getFragment(currentPosition)
        }
        else return null
    }

    private fun getTabClickEventTitle(item: MenuItem): Int? {
        // Unknown ids give null, and trackEventOnTabClicked then logs nothing.
        return when (item.itemId) {
            R.id.menu_shop -> R.string.an_click_menu_shop
            R.id.menu_explore -> {if(item.title == getString(R.string.tab_title_explore)){
                    R.string.an_click_menu_explore
                } else {
                    R.string.an_click_latest_news_icon
                }
            }
            R.id.menu_read -> R.string.an_click_menu_read
            R.id.menu_search -> R.string.an_click_search
            R.id.menu_account -> R.string.an_click_menu_more
            else -> null
        }
    }

    private fun trackEventOnTabClicked(item: MenuItem) {
        val titleId = getTabClickEventTitle(item)
        titleId?.let {
            AnalyticsTracker.trackClick(getString(it))
        }
    }

    private fun trackEventAppStart() {
        AnalyticsTracker.trackEvent(getString(R.string.an_event_app_start))
    }

    /**
     * The sign-in fragment is removed before the check so shouldShowSignIn sees the logged-in
     * state. Library and shop are then given a sign-in RESULT_OK so they reload, and the account
     * tab's presenter is refreshed.
     */
    override fun onLoginDone() {
        // Removal comes before the check so shouldShowSignIn rebuilds the overlay state from
        // scratch.
        removeSignInFragment()
        shouldShowSignIn()
        getFragment(HomeTabAdapter.TabKey.ReadTabKey)?.onActivityResult(AppNavigator.REQUEST_SIGN_IN, Activity.RESULT_OK, null)
        getFragment(HomeTabAdapter.TabKey.ShopTabKey)?.onActivityResult(AppNavigator.REQUEST_SIGN_IN, Activity.RESULT_OK, null)

        goToLibrary()
        (getFragment(HomeTabAdapter.TabKey.AccountTabKey) as? InjectedPresenterFragment)
                ?.getInjectedPresenter()?.onRefresh()
    }

    private fun showFeaturedArticle(data: Intent?) {
        data?.let {
            // Does nothing when data is null; otherwise the bundle extra is cast to
            // ArticleInformation.
            val articleInformation = it.getParcelableExtra<Parcelable>("EXTRA_FEATURED_ARTICLE_BUNDLE_KEY") as ArticleInformation
            presenter.openIssueDetail(articleInformation, getString(R.string.an_value_open_issue_profile_source_screen_conversion_box))
        }
    }

    private fun getLibraryFragment(): LibraryFragment? = getFragment(HomeTabAdapter.TabKey.ReadTabKey) as? LibraryFragment

    override fun setupBottomSheetElements(issueItem: IssueItem) {
        // The cover is shown first so taps outside the sheet reach its close handler; this
        // activity serves as both the click and the enabled listener.
        findViewById<LinearLayout>(R.id.ll_cover_for_bottom_sheet)?.show()

        bottomSheetManager?.run {
            setupBottomSheet(this@HomeActivity, this@HomeActivity, issueItem)
            showBottomSheet()
        }
    }

    override fun onBottomSheetElementClick(itemId: Int, issueItem: IssueItem) {
        // Download, delete and remove close the sheet and then forward to the library fragment.
        // Archive is handled in onElementEnabled instead, and any other id only closes the sheet.
        when (itemId) {
            R.id.bottom_sheet_item_download -> {
                hideBottomSheet()
                getLibraryFragment()?.onDownloadEntitlementViewClicked(issueItem)
            }
            R.id.bottom_sheet_item_delete -> {
                hideBottomSheet()
                getLibraryFragment()?.onDeleteEntitlementViewClicked(issueItem)
            }
            R.id.bottom_sheet_item_archive -> {}
            R.id.bottom_sheet_item_remove -> {
                hideBottomSheet()
                getLibraryFragment()?.onRemoveEntitlementViewClicked(issueItem)
            }
            else -> hideBottomSheet()
        }
    }

    override fun hideBottomSheet() {
        findViewById<LinearLayout>(R.id.ll_cover_for_bottom_sheet)?.hide()
        bottomSheetManager?.hideBottomSheet()
    }

    override fun onElementEnabled(itemId: Int, issueItem: IssueItem, isEnabled: Boolean) {
        // Only the archive toggle reaches the library, carrying its new enabled state.
        if (R.id.bottom_sheet_item_archive == itemId) {
            (getFragment(HomeTabAdapter.TabKey.ReadTabKey) as? LibraryFragment)
                    ?.onArchiveEntitlementViewClicked(issueItem, isEnabled)
            hideBottomSheet()
        }
    }

    /**
     * Handles a search intent that launched the activity once the search fragment exists, the same
     * way onNewIntent handles a later one.
     */
    override fun onSearchFragmentLoaded() {
        if (Intent.ACTION_SEARCH == intent?.action) {
            val query = intent.getStringExtra(SearchManager.QUERY)
            val suggestions = SearchRecentSuggestions(
                    this.applicationContext,
                    recentSearchRepository.getRecentSearchAuthority(),
                    recentSearchRepository.getRecentSearchMode())
            suggestions.saveRecentQuery(query, null)

            (getFragment(HomeTabAdapter.TabKey.SearchTabKey) as? SearchFragment)
                    ?.performSearch(query)
        }
    }

    /**
     * Only shop and explore are refreshed. Explore selects the EXPLORE_TAB from the intent, or
     * "free" when there is no intent or no extra; an extra whose value is null selects nothing.
     * The default tab is then selected and the toolbar refreshed, whatever the tab.
     */
    private fun refreshFragment(intent: Intent? = null) {
        when(defaultTabMenuId) {
            R.id.menu_shop -> (getFragment(HomeTabAdapter.TabKey.ShopTabKey) as? StorefrontFragment)?.refresh()
            R.id.menu_explore -> {
                getFragment(HomeTabAdapter.TabKey.ExploreTabKey(presenter.isLatestNewsIncluded))?.let {
                    if (intent != null && intent.hasExtra("EXPLORE_TAB")) {
                        val exploreTab = intent.getStringExtra("EXPLORE_TAB")
                        if (exploreTab != null) {
                            (it as? FeaturedArticlesFragment)?.selectTabFromDeeplink(exploreTab)
                        }
                    } else {
                        (it as? FeaturedArticlesFragment)?.selectTabFromDeeplink("free")
                    }
                }
            }
        }
        selectActionOnBottomBar(defaultTabMenuId)
        val bottomBar =  findViewById<CalnovoBottomNavigationView>(R.id.bottom_bar)
        refreshToolbar(bottomBar.menu.findItem(defaultTabMenuId))
    }

    /**
     * Finds the bar's menu item for the id and refreshes the toolbar from it.
     */
    private fun refreshToolbar(refreshTabMenuId: Int) {
        val bottomNavigationView = findViewById<CalnovoBottomNavigationView>(R.id.bottom_bar)
        refreshToolbar(bottomNavigationView.menu.findItem(refreshTabMenuId))
    }
}
