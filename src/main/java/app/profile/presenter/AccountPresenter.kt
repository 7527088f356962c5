/*
 * Builds the rows of the account screen and carries out sign-out. getItems returns, in a fixed
 * order, an email row, a user ID row, an optional change-password row and a sign-out row. A
 * missing row is left as null in the list, so the view receives nullable entries. The three fixed
 * rows are created lazily on first use. signOut runs the logout as a task and then, on success or
 * on error, always hides the loading indicator it showed.
 */
package app.profile.presenter

import android.app.Activity
import app.navigation.AppNavigator
import app.profile.view.ProfileActionItem
import app.profile.view.ProfileItem
import app.profile.view.ProfileView
import app.profile.view.ProfileIcon
import app.profile.view.screen.ProfileScreen
import app.profile.view.screen.SignOutView
import com.audiencemedia.app428.R
import com.gigya.android.sdk.Gigya
import com.calnovo.analytics.domain.repository.AnalyticsRepository
import core.coroutines.CoroutineDispatchers
import data.repository.ConfigurationRepository
import data.repository.resources.ResourcesRepository
import magazine.profile.interactor.SettingsInteractor
import magazine.profile.interactor.UserProfileInteractor

class AccountPresenter(
    view: ProfileView,
    configurationRepository: ConfigurationRepository,
    private val resourcesRepository: ResourcesRepository,
    settingsInteractor: SettingsInteractor,
    private val userProfileInteractor: UserProfileInteractor,
    calnovoAnalyticsRepository: AnalyticsRepository,
    private val appNavigator: AppNavigator,
    private val coroutineDispatchers: CoroutineDispatchers
) : BasePresenter(
    view,
    appNavigator,
    configurationRepository,
    settingsInteractor,
    calnovoAnalyticsRepository,
    coroutineDispatchers
) {

    override val screenId = R.string.an_screen_account

    /**
     * Created on first access; a click records the user ID click, then opens the USER_ID screen
     * with the same string as the row title.
     */
    private val userIdItem: ProfileItem by lazy {
        ProfileActionItem(resourcesRepository.getString(R.string.profile_account_userid)) {
            trackClick(R.string.an_click_user_id)
            navigateToScreen(resourcesRepository.getString(R.string.profile_account_userid), ProfileScreen.USER_ID)
        }
    }

    /**
     * Null when the allow_change_password boolean resource is false, and that null is passed on in
     * getItems rather than dropped.
     */
    private val changePasswordItem: ProfileItem? by lazy {
        if (resourcesRepository.getBoolean(R.bool.allow_change_password)) {
            ProfileActionItem(resourcesRepository.getString(R.string.profile_account_changepassword)) {
                trackClick(R.string.an_click_change_password_user_profile)
                appNavigator.navigateToChangePassword()
            }
        } else {
            null
        }
    }

    /**
     * The click always records a sign-out click, but the dialog only opens when the view is a
     * SignOutView; with any other view the click does nothing more.
     */
    private val signOutItem: ProfileItem by lazy {
        ProfileActionItem(resourcesRepository.getString(R.string.profile_account_signout)) {
            trackClick(R.string.an_click_sign_out_user_profile)
            (view as? SignOutView)?.showSignOutDialog()
        }
    }

    /**
     * Returns null for social accounts, so no email row is shown for them; otherwise the email
     * becomes the title with an account icon and no click action is passed.
     */
    private suspend fun getEmailItem(): ProfileItem? {
        return if (hasSocialAccount()) {
            null
        } else {
            val email = getEmail()
            ProfileActionItem(title= email, icon= ProfileIcon.Drawable(R.drawable.ic_account_circle_black_24_px))
        }
    }

    /**
     * The email row is rebuilt on every call, while the other three rows are built once and
     * reused.
     */
    override suspend fun getItems(): List<ProfileItem?> = listOf(getEmailItem(), userIdItem, changePasswordItem, signOutItem)

    /**
     * Order matters: the view shows loading, then the task logs the user out and stops the library
     * sync, and only the callbacks hide the loading indicator again.
     */
    fun signOut() {
        view.showLoading()
        runTask({
            userProfileInteractor.logoutUser()
            view.stopLibrarySync() },
            onSuccess = {
                if (userProfileInteractor.hasGigya()) {
                    // Gigya is logged out only after the app logout and sync stop have succeeded,
                    // and only when the interactor reports Gigya is in use.
                    Gigya.getInstance().logout()
                }
                view.hideLoading()
                appNavigator.navigate(Activity.RESULT_OK)
            },
            onError = {
                view.hideLoading()
                view.onUnexpectedError()
            }, coroutineDispatchers = coroutineDispatchers)
    }
}
