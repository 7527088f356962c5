/*
 * Picks and builds the presenter for a profile screen, taking its dependencies from the
 * application component. ProfileFragment calls presenterFor once in its onCreate. Each call makes
 * a new navigator for the activity and a new presenter. The when covers null and every
 * ProfileScreen value, so adding a value to the enum won't compile until it has a branch here.
 */
package app.profile.view

import android.app.Activity
import app.di.purchase.ApplicationComponent
import app.magazine.base.support.navigator.SupportNavigator
import app.navigation.AppNavigator
import app.profile.presenter.AboutPresenter
import app.profile.presenter.AccountPresenter
import app.profile.presenter.BasePresenter
import app.profile.presenter.PreferencesPresenter
import app.profile.presenter.ProfilePresenter
import app.profile.presenter.ReaderCustomizationPresenter
import app.profile.presenter.SupportPresenter
import app.profile.presenter.UserIdPresenter
import app.profile.view.screen.ProfileScreen
import com.calnovo.baseapplication.common.presentation.profile.model.mapping.DeviceMetadataMapper
import com.calnovo.sdk.domain.interactor.ReaderCustomizationInteractor

/**
 * Gives a profile screen the presenter of its ProfileScreen, or the profile menu's for none.
 */
class ProfileComponent(private val app: ApplicationComponent, private val activity: Activity) {

    /**
     * The dependencies most presenters share are fetched once at the top. Each presenter
     * constructor takes them in its own order. Only the branches that need them ask for the user
     * manager, newsstands, countries, user profile or preferences objects.
     */
    fun presenterFor(screen: ProfileScreen?, view: ProfileView): BasePresenter {
        val navigator = AppNavigator(activity)
        val configuration = app.configurationRepository()
        val resources = app.resourcesRepository()
        val settings = app.settingsInteractor()
        val analytics = app.calnovoAnalyticsRepository()
        val dispatchers = app.provideCoroutineDispatchers()
        return when (screen) {
            null -> ProfilePresenter(view, resources, app.userManagerRepository(), app.newsstandsInteractor(), configuration,
                settings, analytics, navigator, app.countriesRepository(), dispatchers)
            ProfileScreen.ACCOUNT -> AccountPresenter(view, configuration, resources, settings, app.userProfileInteractor(),
                analytics, navigator, dispatchers)
            ProfileScreen.USER_ID -> UserIdPresenter(view, navigator, configuration, settings, analytics, app.userManagerRepository(), dispatchers)
            ProfileScreen.PREFERENCES -> PreferencesPresenter(view, resources, configuration, settings, analytics, navigator,
                app.preferencesInteractor(), dispatchers)
            // let hands one DeviceMetadataMapper instance to both the support navigator and the
            // support presenter, so the two share it.
            ProfileScreen.SUPPORT -> DeviceMetadataMapper().let { mapper ->
                SupportPresenter(view, configuration, resources, settings, SupportNavigator(activity, mapper), analytics, mapper,
                    navigator, dispatchers)
            }
            ProfileScreen.ABOUT -> AboutPresenter(view, navigator, configuration, settings, analytics, resources, dispatchers)
            // The reader customisation interactor is constructed here rather than taken from the
            // application component.
            ProfileScreen.HOW_TO_NAVIGATE -> ReaderCustomizationPresenter(view, resources, configuration, settings, analytics,
                navigator, ReaderCustomizationInteractor(), dispatchers)
        }
    }
}
