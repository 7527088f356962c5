/*
 * Shows the download preferences screen, made of a section title and one switch for downloading
 * over mobile data. Both items are built once when the presenter is created. Toggling the switch
 * saves the new value right away through preferencesInteractor.
 */
package app.profile.presenter

import app.navigation.AppNavigator
import app.profile.view.ProfileItem
import app.profile.view.ProfileView
import app.profile.view.SectionTitle
import app.profile.view.SwitchItem
import com.audiencemedia.app428.R
import com.calnovo.analytics.domain.repository.AnalyticsRepository
import core.coroutines.CoroutineDispatchers
import data.repository.ConfigurationRepository
import data.repository.resources.ResourcesRepository
import magazine.profile.interactor.PreferencesInteractor
import magazine.profile.interactor.SettingsInteractor

class PreferencesPresenter(
    view: ProfileView,
    resourcesRepository: ResourcesRepository,
    configurationRepository: ConfigurationRepository,
    settingsInteractor: SettingsInteractor,
    calnovoAnalyticsRepository: AnalyticsRepository,
    appNavigator: AppNavigator,
    private val preferencesInteractor: PreferencesInteractor,
    coroutineDispatchers: CoroutineDispatchers
) :  BasePresenter(
    view,
    appNavigator,
    configurationRepository,
    settingsInteractor,
    calnovoAnalyticsRepository,
    coroutineDispatchers
) {

    override val screenId = R.string.an_screen_download_preferences

    /**
     * The title is resolved once when the presenter is created.
     */
    private val titleSection = SectionTitle(resourcesRepository.getString(R.string.profile_preferences_download))

    /**
     * The initial checked state is read from the interactor only once, at construction; each later
     * toggle is saved immediately with the new checked value.
     */
    private val downloadUsingCellular = SwitchItem(
        resourcesRepository.getString(R.string.profile_preferences_download_mobile_data_title),
        resourcesRepository.getString(R.string.profile_preferences_download_mobile_data_description),
        { checked ->
            preferencesInteractor.saveDownloadUsingCellular(checked)
        }, preferencesInteractor.getDownloadUsingCellular()
    )

    /**
     * Returns the same two instances on every call, so a value saved elsewhere is not reread here.
     */
    override suspend fun getItems(): List<ProfileItem> = listOf(titleSection, downloadUsingCellular)

}
