/*
 * Builds the support section of the profile screen as a list of clickable actions:
 * how-to-navigate, FAQs, an optional external link and contact us, returned by getItems in that
 * order. Each item is created lazily, so resource strings and the external-link flag are read on
 * first access, not at construction. The FAQ and contact-us clicks share one pattern: runTask
 * fetches device metadata on coroutineDispatchers, and the onSuccess block, which receives that
 * metadata as it, picks a destination from connectivity, the zendesk_show_contact_us flag or
 * hasContactUsUrl.
 */
package app.profile.presenter

import magazine.profile.interactor.SettingsInteractor
import app.profile.view.ProfileActionItem
import app.profile.view.ProfileView
import app.profile.view.screen.ProfileScreen
import app.navigation.AppNavigator
import app.magazine.base.support.navigator.SupportNavigator
import core.coroutines.CoroutineDispatchers
import data.repository.ConfigurationRepository
import data.repository.resources.ResourcesRepository
import com.audiencemedia.app428.R
import com.calnovo.analytics.domain.repository.AnalyticsRepository
import com.calnovo.baseapplication.common.presentation.profile.model.mapping.DeviceMetadataMapper

class SupportPresenter(
    view: ProfileView,
    private val configurationRepository: ConfigurationRepository,
    private val resourcesRepository: ResourcesRepository,
    private val settingsInteractor: SettingsInteractor,
    private val zendeskNav: SupportNavigator,
    calnovoAnalyticsRepository: AnalyticsRepository,
    private val deviceMetadataMapper: DeviceMetadataMapper,
    appNavigator: AppNavigator,
    coroutineDispatchers: CoroutineDispatchers
) : BasePresenter(
    view,
    appNavigator,
    configurationRepository,
    settingsInteractor,
    calnovoAnalyticsRepository,
    coroutineDispatchers
) {

    /**
     * Gives BasePresenter the string resource id that identifies this screen.
     */
    override val screenId = R.string.an_screen_support

    /**
     * The title is resolved once when the item is first built, while the click lambda resolves the
     * same string again each time it runs.
     */
    private val howToNavigateItem by lazy {
        ProfileActionItem(
            title = resourcesRepository.getString(R.string.profile_support_howtonavigate),
            click = { navigateToScreen(resourcesRepository.getString(R.string.profile_support_howtonavigate), ProfileScreen.HOW_TO_NAVIGATE) }
        )
    }

    /**
     * Device metadata is fetched before connectivity is checked, so an offline tap still performs
     * the background fetch and only then reports the network error.
     */
    private val faqsItem by lazy {
        ProfileActionItem(
            title = resourcesRepository.getString(R.string.profile_support_faq),
            click = {
                runTask(
                    onBackground = { settingsInteractor.getDeviceMetadata() },
                    onSuccess = {
                        if (settingsInteractor.isConnectedToInternet()) {
                            // Every argument except deviceMetadata is a resource id, so zendeskNav
                            // resolves the actual strings, array and flag itself.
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
        )
    }

    /**
     * Because of lazy, isExternalLinkEnabled is read only once per presenter; a later change to
     * the configuration does not add or remove this item.
     */
    private val externalLinkItem by lazy {
        if (configurationRepository.isExternalLinkEnabled()) {
            ProfileActionItem(
                title = resourcesRepository.getString(R.string.external_url_title),
                click = {
                    appNavigator.navigateToExternalUrl(titleId = R.string.external_url_title, urlId = R.string.external_url)
                }
            )
        } else {
            // The null is kept, so the list from getItems then holds null in third place rather
            // than being shortened.
            null
        }
    }

    /**
     * The contact-us routes are tried in a fixed priority: the zendeskNav form if
     * zendesk_show_contact_us is true, else a contact URL if hasContactUsUrl, else an email. For
     * example, with the flag false and a URL present, the click event is tracked and the URL opens
     * with the metadata as query parameters.
     */
    private val contactUsItem by lazy {
        ProfileActionItem(
            title = resourcesRepository.getString(R.string.profile_support_contactus),
            click = {
                runTask(
                    onBackground = { settingsInteractor.getDeviceMetadata() },
                    onSuccess = {
                        if (resourcesRepository.getBoolean(R.bool.zendesk_show_contact_us)) {
                            // Connectivity is checked only on this branch; the URL and email
                            // routes go ahead offline.
                            if (settingsInteractor.isConnectedToInternet()) {
                                zendeskNav.navigateToContactUs(
                                    urlId = R.string.zendesk_url,
                                    applicationNameId = R.string.application_name,
                                    zendeskApplicationId = R.string.zendesk_application_id,
                                    zendeskOauthClientId = R.string.zendesk_oauth_client_id,
                                    deviceMetadata = it
                                )
                            } else {
                                view.onNetworkError()
                            }
                        } else if (settingsInteractor.hasContactUsUrl()) {
                            // Only the URL route records an_click_contact_us; the other two routes
                            // track nothing here.
                            trackClick(R.string.an_click_contact_us)
                            appNavigator.navigateToContactUsUrl(
                                itemTitleId = R.string.contact_us_item,
                                urlId = R.string.contact_us_url,
                                deviceMetadataQueryParams = deviceMetadataMapper.mapDeviceMetadataToQueryParams(it)
                            )
                        } else {
                            // Fallback when the flag is false and no contact URL exists; the
                            // metadata is mapped into email body content instead of query
                            // parameters.
                            appNavigator.navigateToContactUsEmail(
                                titleId = R.string.contact_us_email,
                                messageId = R.string.send_email_dialog,
                                applicationNameId = R.string.application_name,
                                errorId = R.string.unexpected_error,
                                deviceMetadataEmailContent = deviceMetadataMapper.mapDeviceMetadataToEmailContent(it)
                            )
                        }
                    },
                    coroutineDispatchers = coroutineDispatchers
                )
            }
        )
    }

    /**
     * The first call triggers creation of all four lazy items, and the returned list can contain
     * null from externalLinkItem.
     */
    override suspend fun getItems() =
        listOf(
            howToNavigateItem,
            faqsItem,
            externalLinkItem,
            contactUsItem
        )

}
