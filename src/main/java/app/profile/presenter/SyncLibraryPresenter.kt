/*
 * Drives the library sync screen through SyncLibraryContract: opening help, switching to the
 * library tab and starting a sync. Only the injected collaborators are held, so calls can come in
 * any order. Sync and help both depend on internet connectivity, and when offline they report
 * view.onNetworkError instead.
 */
package app.profile.presenter

import magazine.profile.interactor.SettingsInteractor
import app.magazine.base.common.presentation.profile.view.SyncLibraryContract
import app.magazine.base.common.presentation.profile.view.SyncLibraryView
import app.navigation.AppNavigator
import app.magazine.base.support.navigator.SupportNavigator
import core.coroutines.CoroutineDispatchers
import app.magazine.core.coroutines.presentation.presenter.CoroutinePresenter
import com.audiencemedia.app428.R

class SyncLibraryPresenter(
    private val view: SyncLibraryView,
    private val settingsInteractor: SettingsInteractor,
    private val appNav: AppNavigator,
    private val zendeskNav: SupportNavigator,
    private val coroutineDispatchers: CoroutineDispatchers
) : CoroutinePresenter(), SyncLibraryContract {

    /**
     * Follows the same flow as the FAQ item in SupportPresenter: the metadata fetch runs first,
     * connectivity is checked only once it succeeds, and the result becomes the deviceMetadata
     * argument.
     */
    override fun goToFaqsAndHelp() {
        runTask(
            onBackground = { settingsInteractor.getDeviceMetadata() },
            onSuccess = {
                if (settingsInteractor.isConnectedToInternet()) {
                    zendeskNav.navigateToHelp(
                        labelId = R.string.zendesk_label,
                        urlId = R.string.zendesk_url,
                        applicationNameId = R.string.application_name,
                        zendeskApplicationId = R.string.zendesk_application_id,
                        zendeskOauthClientId = R.string.zendesk_oauth_client_id,
                        arrayId = R.array.zendesk_category_list,
                        showContactUsId = R.bool.zendesk_show_contact_us,
                        deviceMetadata = it
                    )
                } else {
                    view.onNetworkError()
                }
            },
            coroutineDispatchers = coroutineDispatchers
        )
    }

    override fun goToLibrary() {
        // Navigates immediately, with no connectivity check and no background work.
        appNav.navigateToHomeAndSelectLibraryTab(1008)
    }

    override fun startLibrarySync() {
        // The sync service is launched only when online; otherwise nothing starts and the view
        // shows the network error.
        if (settingsInteractor.isConnectedToInternet()) {
            view.launchSyncService()
        } else view.onNetworkError()
    }
}
