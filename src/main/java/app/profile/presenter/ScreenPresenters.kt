/*
 * Two small profile screens built on BasePresenter. Each gives a fixed list of rows and a null
 * screen id, so trackScreen sends nothing for either of them. One screen shows a single row with
 * the user id. The other shows the version row and a licences row that reacts to a click.
 */
package app.profile.presenter

import app.navigation.AppNavigator
import app.profile.view.ProfileActionItem
import app.profile.view.ProfileItem
import app.profile.view.ProfileView
import com.audiencemedia.app428.R
import com.calnovo.analytics.domain.repository.AnalyticsRepository
import core.coroutines.CoroutineDispatchers
import data.repository.ConfigurationRepository
import data.repository.resources.ResourcesRepository
import magazine.profile.interactor.SettingsInteractor
import reader.newsstand.shared.data.repository.user.UserManagerRepository

/**
 * The signed-in reader's user id.
 */
class UserIdPresenter(
    view: ProfileView, appNavigator: AppNavigator, configurationRepository: ConfigurationRepository,
    settingsInteractor: SettingsInteractor, calnovoAnalyticsRepository: AnalyticsRepository,
    private val userManagerRepository: UserManagerRepository, coroutineDispatchers: CoroutineDispatchers
) : BasePresenter(view, appNavigator, configurationRepository, settingsInteractor, calnovoAnalyticsRepository, coroutineDispatchers) {
    override val screenId: Int? = null

    /**
     * A missing user id becomes an empty title, so the screen still shows one row instead of none.
     */
    override suspend fun getItems(): List<ProfileItem> = listOf(ProfileActionItem(userManagerRepository.getUserId().orEmpty()))
}

/**
 * The app's version and the licences of the libraries it ships.
 */
class AboutPresenter(
    view: ProfileView, private val appNavigator: AppNavigator, configurationRepository: ConfigurationRepository,
    settingsInteractor: SettingsInteractor, calnovoAnalyticsRepository: AnalyticsRepository,
    private val resourcesRepository: ResourcesRepository, coroutineDispatchers: CoroutineDispatchers
) : BasePresenter(view, appNavigator, configurationRepository, settingsInteractor, calnovoAnalyticsRepository, coroutineDispatchers) {
    override val screenId: Int? = null

    /**
     * The version row has text but no click, so the adapter leaves it unclickable. Only the
     * licences row carries a click, and that click calls navigateToThirdPartyLicenses on the
     * navigator.
     */
    override suspend fun getItems(): List<ProfileItem> = listOf(
        ProfileActionItem(resourcesRepository.getString(R.string.profile_about_version), resourcesRepository.getString(R.string.app_version)),
        ProfileActionItem(resourcesRepository.getString(R.string.profile_about_licenses)) { appNavigator.navigateToThirdPartyLicenses() }
    )
}
