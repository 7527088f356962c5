/*
 * Drives the home screen: it watches the network and asks the view to reload every tab when a
 * network becomes available, sends session and tab analytics, and routes navigation to the
 * navigator, the reader SDK or the view. Opening an issue from a link first checks, in runTask's
 * background step, whether the logged-in user's library holds it, with blocking progress shown
 * meanwhile.
 */
package com.calnovo.baseapplication.common.presentation.home.view.activity

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Handler
import android.os.Looper
import app.core.base.layer.presentation.catalog.model.RecommendationItem
import app.magazine.core.coroutines.presentation.presenter.CoroutinePresenter
import app.navigation.AppNavigator
import com.app.baseapplication.common.domain.repository.sdk.ReaderSdkRepository
import com.calnovo.sdk.domain.model.external.ArticleInformation
import core.coroutines.CoroutineDispatchers
import data.repository.ConfigurationRepository
import lib.analytics.AnalyticsTracker
import lib.app.base.main.presentation.navigation.HomeRefreshListener
import reader.newsstand.app.base.domain.repository.api.EntitlementApiRepository
import reader.newsstand.shared.data.repository.user.UserManagerRepository

interface HomeView : HomeRefreshListener {
    fun showBlockingProgress()
    fun hideBlockingProgress()
    fun showUnexpectedError()
    fun openReader(publicationId: Int, issueId: Int, pageIndex: Int?, articleId: Int?)
}

/**
 * The home screen's session, connection watch and the navigation its deep links ask for.
 */
class HomePresenter(
    private val view: HomeView,
    private val context: Context,
    private val navigator: AppNavigator,
    private val configurationRepository: ConfigurationRepository,
    private val userManagerRepository: UserManagerRepository,
    private val entitlementApiRepository: EntitlementApiRepository,
    private val readerSdkRepository: ReaderSdkRepository,
    private val coroutineDispatchers: CoroutineDispatchers
) : CoroutinePresenter() {

    /**
     * The system ConnectivityManager, fetched once when the presenter is built.
     */
    private val connectivity = context.getSystemService(ConnectivityManager::class.java)

    private val connectionWatch = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            // Network callbacks don't arrive on the main thread, so the reload is posted to the
            // main looper; onAvailable can fire for each matching network, so tabs may reload more
            // than once.
            Handler(Looper.getMainLooper()).post { view.reloadAllTabs() }
        }
    }

    val isLatestNewsIncluded: Boolean
        get() = configurationRepository.isLatestNewsIncluded()

    /**
     * Sends logged_in as the text "true" or "false".
     */
    fun registerSessionStart() = AnalyticsTracker.trackEvent("session_start", mapOf("logged_in" to isUserLogged().toString()))

    /**
     * Watches networks matching a default request; each registerServices needs one
     * unregisterServices, since the same callback object is reused.
     */
    fun registerServices() = connectivity.registerNetworkCallback(NetworkRequest.Builder().build(), connectionWatch)

    fun unregisterServices() = connectivity.unregisterNetworkCallback(connectionWatch)

    /**
     * The tab key's class name is the second value, so both explore variants report ExploreTabKey.
     */
    fun onFragmentShown(tabKey: HomeTabAdapter.TabKey) = AnalyticsTracker.trackScreen("home", tabKey.javaClass.simpleName)

    fun isUserLogged() = userManagerRepository.isUserLogged()

    fun openFeaturedArticlesList(exploreTab: String?) = navigator.navigateToFeaturedArticles(exploreTab)

    fun openFeaturedArticle(issueId: Int, articleId: Int) = readerSdkRepository.openArticle(issueId, articleId)

    /**
     * Builds a minimal recommendation item from the article's issue and publication ids and names,
     * with the other fields null or false.
     */
    fun openIssueDetail(article: ArticleInformation, sourceScreen: String) = navigator.navigateToMagazineProfile(
        RecommendationItem(article.issueId, article.publicationId, article.issueName, null, article.publicationName, null, false),
        sourceScreen)

    /**
     * An issue in the reader's library opens in the reader, any other on its profile.
     */
    fun openMagazineProfileOrReader(publicationId: Int, issueId: Int, pageIndex: Int?, articleId: Int?, sourceScreen: String?) {
        view.showBlockingProgress()
        // A logged-out user skips the library request through the short-circuit && and always
        // lands on the profile; for a logged-in user the whole library is fetched and searched for
        // the issue id, and a failure goes to onError. A null sourceScreen is passed on as an
        // empty string.
        runTask(
            onBackground = { isUserLogged() && entitlementApiRepository.getLibrary().any { it.issueId == issueId } },
            onSuccess = { owned ->
                view.hideBlockingProgress()
                if (owned) view.openReader(publicationId, issueId, pageIndex, articleId)
                else navigator.navigateToMagazineProfile(RecommendationItem(issueId, publicationId, null, null, null, null, false),
                    sourceScreen.orEmpty())
            },
            onError = {
                view.hideBlockingProgress()
                view.showUnexpectedError()
            },
            coroutineDispatchers = coroutineDispatchers
        )
    }
}
