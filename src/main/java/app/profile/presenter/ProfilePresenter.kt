/*
 * Builds the profile menu for a ProfileView and wires each entry's click to an analytics event and
 * a navigation call. getItems reads the login state once, then picks sign-in or account, a payment
 * or restore-purchases entry, an optional favorites entry, three fixed entries and an optional
 * store entry. Fixed entries are lazy, so their strings are resolved on first access and the same
 * objects are reused on later calls. The account and store entries are rebuilt on every call
 * because their text depends on the current user and newsstand. trackClick and navigateToScreen
 * come from BasePresenter.
 */
package app.profile.presenter

import android.util.SparseArray
import com.audiencemedia.app428.R
import com.calnovo.analytics.domain.repository.AnalyticsRepository
import reader.newsstand.app.base.domain.repository.countries.CountriesRepository
import app.profile.view.ProfileIcon
import app.profile.view.ProfileItem
import app.profile.view.ProfileActionItem
import app.profile.view.ProfileView
import app.profile.view.screen.ProfileScreen
import app.navigation.AppNavigator
import core.coroutines.CoroutineDispatchers
import data.repository.ConfigurationRepository
import data.repository.resources.ResourcesRepository
import reader.newsstand.shared.data.repository.user.UserManagerRepository
import magazine.profile.interactor.NewsstandsInteractor
import magazine.profile.interactor.SettingsInteractor

class ProfilePresenter(
    view: ProfileView,
    private val resourcesRepository: ResourcesRepository,
    private val userRepository: UserManagerRepository,
    private val newsstandsInteractor: NewsstandsInteractor,
    private val configurationRepository: ConfigurationRepository,
    settingsInteractor: SettingsInteractor,
    private val calnovoAnalyticsRepository: AnalyticsRepository,
    private val appNavigator: AppNavigator,
    private val countriesRepository: CountriesRepository,
    coroutineDispatchers: CoroutineDispatchers
) : BasePresenter(
    view,
    appNavigator,
    configurationRepository,
    settingsInteractor,
    calnovoAnalyticsRepository,
    coroutineDispatchers
) {
    override val screenId: Int? = null

    /**
     * Built on first access only; its click opens sign-in for a result, passing the start_reading
     * text and the settings source value.
     */
    private val signInItem: ProfileItem by lazy {
        val name = resourcesRepository.getString(R.string.profile_signin)
        ProfileActionItem(name, icon = ProfileIcon.Drawable(R.drawable.ic_account), click = {
            appNavigator.navigateToSignInForResult(
                resourcesRepository.getString(R.string.start_reading),
                resourcesRepository.getString(R.string.an_value_payment_info_source_screen_settings)

            )

        }

        )
    }

    private val paymentProfileItem: ProfileItem by lazy {
        val name = resourcesRepository.getString(R.string.profile_paymentinformation)
        ProfileActionItem(name, icon = ProfileIcon.Drawable(R.drawable.ic_subscriptions), click = {
            appNavigator.navigateToPaymentSummary(
                resourcesRepository.getString(R.string.an_value_payment_info_source_screen_settings)
            )
        }

        )
    }
    /**
     * The click is tracked before the login check, so the event fires in both branches; a
     * logged-out user is sent to sign-in instead of restore purchases.
     */
    private val restorePurchasesItem: ProfileItem by lazy {
        val name = resourcesRepository.getString(R.string.profile_restore_purchases)
        ProfileActionItem(
            name,
            icon = ProfileIcon.Drawable(R.drawable.ic_restore_purchases),
            click = {
                trackClick(R.string.an_click_restore_purchases)
                if (userRepository.isUserLogged()) {
                    appNavigator.navigateToRestorePurchases()
                } else {
                    appNavigator.navigateToSignInForResult(
                        resourcesRepository.getString(R.string.start_reading),
                        resourcesRepository.getString(R.string.an_value_payment_info_source_screen_settings)
                    )
                }

            }

        )
    }

    /**
     * The click reads view.sourceScreen and the user id when tapped, not when the item is built,
     * so both reflect the state at click time.
     */
    private val favoritesItem: ProfileItem by lazy {
        val name = resourcesRepository.getString(R.string.profile_favorites)
        ProfileActionItem(name, icon = ProfileIcon.Drawable(R.drawable.ic_favorite), click = {
            trackClick(R.string.an_click_favorites_list, SparseArray<String>().apply {
                put(R.string.an_storefront, view.sourceScreen)
            })
            appNavigator.navigateToFollowedList(
                "followed_publications",
                resourcesRepository.getString(R.string.profile_favorites),
                "issue",
                0,
                userRepository.getUserId(),
                true
            )
        }
        )
    }
    /**
     * Preferences, support and about all use navigateToScreen with their own title string and
     * ProfileScreen value, after tracking their own click event.
     */
    private val preferencesItem: ProfileItem by lazy {
        val name = resourcesRepository.getString(R.string.profile_preferences)
        ProfileActionItem(name, icon = ProfileIcon.Drawable(R.drawable.ic_settings), click = {
            trackClick(R.string.an_click_preferences)
            navigateToScreen(
                resourcesRepository.getString(R.string.profile_preferences),
                ProfileScreen.PREFERENCES
            )
        }
        )
    }
    private val supportItem: ProfileItem by lazy {
        val name = resourcesRepository.getString(R.string.profile_support)
        ProfileActionItem(name, icon = ProfileIcon.Drawable(R.drawable.ic_help), click = {
            trackClick(R.string.an_click_support)
            navigateToScreen(
                resourcesRepository.getString(R.string.profile_support),
                ProfileScreen.SUPPORT
            )
        }
        )
    }
    private val aboutItem: ProfileItem by lazy {
        val name = resourcesRepository.getString(R.string.profile_about)
        ProfileActionItem(name, icon = ProfileIcon.Drawable(R.drawable.ic_info), click = {

            trackClick(R.string.an_click_about)
            navigateToScreen(
                resourcesRepository.getString(R.string.profile_about),
                ProfileScreen.ABOUT
            )
        }
        )
    }


    override suspend fun getItems(): List<ProfileItem> {

        // Login is read once so that every branch below sees the same state within one call.
        val isUserLogged = userRepository.isUserLogged()
        // listOfNotNull keeps the fixed order and drops the null branches, so absent entries leave
        // no gaps.
        return listOfNotNull(
            if (!isUserLogged) signInItem else userProfileItem(),
            if (isUserLogged && !isOnlyGoogleIapSupported()) {
                paymentProfileItem
            } else if (isOnlyGoogleIapSupported()) {
                restorePurchasesItem
            } else {
                null
            },
            if (isUserLogged && configurationRepository.isFavoritesEnabled()) {
                favoritesItem
            } else {
                null
            },
            preferencesItem,
            supportItem,
            aboutItem,
            getStoreItem()
        )
    }
    /**
     * For locale "en_US" the pair is ("US", "en"), so the country is passed first and the language
     * second; a code without an underscore passes two empty strings.
     */
    suspend fun getNewsstandIcon(): ProfileIcon {
        val newsstandLocale =
            getCountryAndLanguageCodeFromLocale(newsstandsInteractor.getCurrentNewsstand().localeCode)
        return ProfileIcon.Flag(
            countriesRepository.getCountryIcon(
                newsstandLocale.first,
                newsstandLocale.second
            )
        )
    }

    suspend fun getNewsstandName() =
        newsstandsInteractor.getCurrentNewsstand().name


    /*
    * Return first value country code
    * Return second value is language code
    */
    private fun getCountryAndLanguageCodeFromLocale(localeCode: String) =
        if (localeCode.contains("_")) {
            // Only the first two parts are used: "en_US_x" still yields ("US", "en"), and "en_"
            // yields an empty country.
            with(localeCode.split(Regex("_")).toTypedArray()) {
                Pair(get(1), get(0))
            }
        } else {
            Pair("", "")
        }


    /**
     * Accounts with a social login show the fixed account label; other accounts show their email.
     */
    suspend fun getUserProfileItemTitle() = if (hasSocialAccount()) {
        resourcesRepository.getString(R.string.profile_account)
    } else getEmail()


    /**
     * The click always opens the account screen under the profile_account title, even when the row
     * itself shows the email.
     */
    suspend fun userProfileItem(): ProfileItem = ProfileActionItem(
        getUserProfileItemTitle(),
        icon = ProfileIcon.Drawable(R.drawable.ic_account),
        click = {
            trackClick(R.string.an_click_user_profile)
            navigateToScreen(
                resourcesRepository.getString(R.string.profile_account),
                ProfileScreen.ACCOUNT
            )
        }

    )

    /**
     * True only when Google IAP is supported and neither Braintree nor PayPal is.
     */
    private fun isOnlyGoogleIapSupported() =
        configurationRepository.isGoogleIapSupported() && !configurationRepository.isBraintreeSupported() &&
                !configurationRepository.isPaypalSupported()


    /**
     * Each call fetches the current newsstand twice, once for the subtitle and once for the flag
     * icon. It returns null when international stores are disabled, and getItems then drops the
     * entry.
     */
    suspend fun getStoreItem(): ProfileItem? =
        if (configurationRepository.isInternationalStoresEnabled()) ProfileActionItem(
            resourcesRepository.getString(R.string.profile_store),
            getNewsstandName(),
            getNewsstandIcon(),
            {
                trackClick(R.string.an_click_international_stores)
                appNavigator.navigateToInternationalStore()
            }
        ) else {
            null
        }


    /**
     * Sends the profile screen event with the an_more value as its second argument.
     */
    fun trackProfileScreenEvent() {
        calnovoAnalyticsRepository.trackScreenEvent(R.string.an_screen_profile, R.string.an_more)
    }

}
