/*
 * Lists the reader's navigation tips, one row for each option the reader customization interactor
 * reports. Each option is turned into a ProfileActionItem with a title, a description and an icon
 * taken from resources. The rows have no click actions and are rebuilt each time getItems is
 * called. No analytics screen id is supplied.
 */
package app.profile.presenter

import app.navigation.AppNavigator
import app.profile.view.ProfileActionItem
import app.profile.view.ProfileItem
import app.profile.view.ProfileView
import app.profile.view.ProfileIcon
import com.audiencemedia.app428.R
import com.calnovo.analytics.domain.repository.AnalyticsRepository
import com.calnovo.sdk.domain.interactor.ReaderCustomizationInteractor
import com.calnovo.sdk.domain.interactor.ReaderCustomizationInteractor.HowToNavigateOption
import core.coroutines.CoroutineDispatchers
import data.repository.ConfigurationRepository
import data.repository.resources.ResourcesRepository
import magazine.profile.interactor.SettingsInteractor

class ReaderCustomizationPresenter(
    view: ProfileView,
    private val resourcesRepository: ResourcesRepository,
    configurationRepository: ConfigurationRepository,
    settingsInteractor: SettingsInteractor,
    calnovoAnalyticsRepository: AnalyticsRepository,
    appNavigator: AppNavigator,
    private val readerCustomizationInteractor: ReaderCustomizationInteractor,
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
     * Returns null, unlike the other profile presenters, which give an an_screen string resource.
     */
    override val screenId: Int?
        get() = null

    /**
     * The when has no else branch, so as an expression it must cover every HowToNavigateOption;
     * adding a new option will not compile until a branch for it is added here. None of the items
     * is given a click action.
     */
    private fun getHowToNavigateItem(howToNavigate: HowToNavigateOption): ProfileItem {
        return when (howToNavigate) {
            HowToNavigateOption.TAP_ON -> ProfileActionItem(
                title = resourcesRepository.getString(R.string.tap_on_title),
                text = resourcesRepository.getString(R.string.tap_on_description),
                icon = ProfileIcon.Drawable(R.drawable.ic_how_to_nav_tap_on_screen)
            )
            HowToNavigateOption.SWIPE -> ProfileActionItem(
                title = resourcesRepository.getString(R.string.swipe_title),
                text = resourcesRepository.getString(R.string.swipe_desc),
                icon = ProfileIcon.Drawable(R.drawable.ic_how_to_nav_swipe_right_to_left)
            )
            HowToNavigateOption.PDF_MODE -> ProfileActionItem(
                title = resourcesRepository.getString(R.string.pdf_mode_title),
                text = resourcesRepository.getString(R.string.pdf_mode_description),
                icon = ProfileIcon.Drawable(R.drawable.ic_how_to_nav_pdf_mode)
            )
            HowToNavigateOption.TEXT_MODE -> ProfileActionItem(
                title = resourcesRepository.getString(R.string.text_mode_title),
                text = resourcesRepository.getString(R.string.text_mode_description),
                icon = ProfileIcon.Drawable(R.drawable.ic_how_to_nav_text_mode)
            )
            HowToNavigateOption.TEXT_TOOLS -> ProfileActionItem(
                title = resourcesRepository.getString(R.string.text_tools_title),
                text = resourcesRepository.getString(R.string.text_tools_description),
                icon = ProfileIcon.Drawable(R.drawable.ic_how_to_nav_text_tools)
            )
            HowToNavigateOption.BOOKMARK -> ProfileActionItem(
                title = resourcesRepository.getString(R.string.bookmark_title),
                text = resourcesRepository.getString(R.string.bookmark_description),
                icon = ProfileIcon.Drawable(R.drawable.ic_how_to_nav_bookmarks)
            )
            // CONTENT_OVERVIEW takes its title and description from the pages_overview strings,
            // although its icon is the content overview drawable.
            HowToNavigateOption.CONTENT_OVERVIEW -> ProfileActionItem(
                title = resourcesRepository.getString(R.string.pages_overview_title),
                text = resourcesRepository.getString(R.string.pages_overview_description),
                icon = ProfileIcon.Drawable(R.drawable.ic_how_to_nav_content_overview)
            )
        }
    }

    /**
     * The rows keep the interactor's order and count. A duplicate option gives a duplicate row,
     * and an empty list gives an empty screen. Strings are looked up again on each call.
     */
    private fun getHowToNavigateOptions() = readerCustomizationInteractor.getHowToNavigateOptions().map {
        getHowToNavigateItem(it)
    }

    /**
     * Nothing is cached, so each call asks the interactor again and builds new items.
     */
    override suspend fun getItems(): List<ProfileItem> = getHowToNavigateOptions()
}
