/*
 * Base for the presenters of profile screens. A subclass supplies its rows through getItems and
 * may give an analytics screen id. The base does the refreshing, tracking, navigation and
 * teardown. onRefresh runs getItems through runTask with the given dispatchers, then hands the
 * rows to the view or reports an error. destroy passes on to cancelTasks of the coroutine base
 * class, so the screen that owns the presenter has to call it when it goes away.
 */
package app.profile.presenter

import android.util.SparseArray
import androidx.annotation.StringRes
import app.magazine.core.coroutines.presentation.presenter.CoroutinePresenter
import app.navigation.AppNavigator
import app.profile.view.ProfileItem
import app.profile.view.ProfileView
import app.profile.view.screen.ProfileScreen
import com.audiencemedia.app428.R
import com.calnovo.analytics.domain.repository.AnalyticsRepository
import core.coroutines.CoroutineDispatchers
import data.repository.ConfigurationRepository
import magazine.profile.interactor.SettingsInteractor

/**
 * A profile screen: its rows, loaded in the background and shown without the ones left out.
 */
abstract class BasePresenter(
    protected val view: ProfileView,
    private val navigator: AppNavigator,
    @Suppress("UNUSED_PARAMETER") configurationRepository: ConfigurationRepository,
    private val settings: SettingsInteractor,
    private val analytics: AnalyticsRepository,
    private val dispatchers: CoroutineDispatchers
) : CoroutinePresenter(), app.shared.common.presentation.mvp.presenter.BasePresenter {

    /**
     * The analytics name of the screen, when it has one.
     */
    abstract val screenId: Int?

    abstract suspend fun getItems(): List<ProfileItem?>

    /**
     * Subclasses may return null entries for rows they leave out, and filterNotNull drops them, so
     * [a, null, b] shows as two rows. Any failure that reaches onError is shown as an unexpected
     * error, never as a network error.
     */
    fun onRefresh() {
        runTask(
            onBackground = { getItems().filterNotNull() },
            onSuccess = { view.showItems(it) },
            onError = { view.onUnexpectedError() },
            coroutineDispatchers = dispatchers
        )
    }

    /**
     * Screens whose screenId is null send no screen event. Other screens send their id together
     * with the an_more string resource.
     */
    fun trackScreen() {
        screenId?.let { analytics.trackScreenEvent(it, R.string.an_more) }
    }

    /**
     * A click with no parameters sends an empty SparseArray rather than null.
     */
    fun trackClick(@StringRes click: Int, params: SparseArray<String> = SparseArray()) = analytics.trackClick(click, params)

    fun navigateToScreen(title: String, screen: ProfileScreen) = navigator.navigateToProfileScreen(title, screen)

    suspend fun hasSocialAccount(): Boolean = settings.hasSocialAccount()

    suspend fun getEmail(): String = settings.getEmail()

    override fun destroy() = cancelTasks()
}
