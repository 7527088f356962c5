/*
 * Builds the shop screen at runtime. refresh loads the current newsstand's home from the backend
 * on ScreenTasks and converts it into sections. showSections then rebuilds a vertical LinearLayout
 * with headings, horizontal rows of issue cards, article links and banner cards. open routes
 * banner taps by banner type to navigation, the purchase confirmation, the browser or a home
 * screen intent. A RESULT_OK activity result reloads everything while the view exists, and tasks
 * are cancelled together with the view.
 */
package lib.app.base.main.presentation.storefront.view.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.base.layer.domain.model.ArticleSection
import app.core.base.layer.domain.model.Banner
import app.core.base.layer.domain.model.BannerSection
import app.core.base.layer.domain.model.CampaignIssueBanner
import app.core.base.layer.domain.model.CategoryBanner
import app.core.base.layer.domain.model.DeepLinkBanner
import app.core.base.layer.domain.model.IssueListBanner
import app.core.base.layer.domain.model.IssueSection
import app.core.base.layer.domain.model.ProductBanner
import app.core.base.layer.domain.model.RecommendationSection
import app.core.base.layer.domain.model.Section
import app.core.base.layer.domain.model.StaticBanner
import app.core.base.layer.domain.model.UrlBanner
import app.magazine.core.coroutines.presentation.presenter.ScreenTasks
import app.navigation.AppNavigator
import com.audiencemedia.app428.R
import com.calnovo.baseapplication.common.presentation.common.model.mapping.NewsstandsConverter
import com.calnovo.baseapplication.common.presentation.common.view.adapter.IssueCardAdapter
import com.calnovo.baseapplication.common.presentation.home.view.activity.HomeActivity
import com.calnovo.baseapplication.initialization.presentation.view.CalnovoApplication

/**
 * The shop: the current newsstand's home lists, one section each.
 */
class StorefrontFragment : Fragment() {

    /**
     * Resolved through the activity on each access, so it needs the fragment attached.
     */
    private val app get() = (requireActivity().application as CalnovoApplication).applicationComponent

    /**
     * Created on first use with the app's coroutine dispatchers.
     */
    private val tasks by lazy { ScreenTasks(app.provideCoroutineDispatchers()) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_storefront, container, false)

    /**
     * Each new view triggers a fresh load; nothing from a previous view is reused.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = refresh()

    /**
     * Cancelling before the view goes matters because showSections calls requireView, which would
     * throw once the view is gone.
     */
    override fun onDestroyView() {
        tasks.cancelTasks()
        super.onDestroyView()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A RESULT_OK for any request code reloads; the view check keeps refresh from running when
        // no view exists.
        if (resultCode == Activity.RESULT_OK && view != null) refresh()
    }

    /**
     * Both repository calls run inside the task, and the converted list is passed to showSections.
     */
    fun refresh() = tasks.run({
        NewsstandsConverter().transform(app.newsstandsBackendRepository().getHome(app.newsstandsDatabaseRepository().getCurrentNewsstand().id))
    }, ::showSections)

    /**
     * Passes null and 0 for the two middle arguments and REQUEST_SUBSCRIPTION as the request code.
     */
    fun onSubscriptionDeeplinkOpened(publicationId: Int) =
        AppNavigator(requireActivity()).navigateToPurchaseConfirmation(publicationId, null, 0, REQUEST_SUBSCRIPTION)

    private fun showSections(sections: List<Section>) {
        val list = requireView().findViewById<LinearLayout>(R.id.storefront_sections)
        // Earlier rows are cleared, so a refresh replaces the content instead of appending to it.
        list.removeAllViews()
        // A section gets a heading only when it has a name; the when below adds nothing for a
        // section type it does not list.
        sections.forEach { section ->
            section.name?.let { list.addView(text(it, R.style.TextAppearance_MaterialComponents_Headline6)) }
            // Issue and recommendation sections share the same horizontal card row, each article
            // becomes one tappable line, and each banner one card.
            when (section) {
                is IssueSection -> list.addView(issues(section.issues))
                is RecommendationSection -> list.addView(issues(section.recommendations))
                is ArticleSection -> section.articles.forEach { article ->
                    list.addView(text(article.title, R.style.TextAppearance_MaterialComponents_Body1).apply {
                        // The article is opened through the reader SDK repository with its issue
                        // id and article id.
                        setOnClickListener { app.readerSdkRepository().openArticle(article.issueId, article.id) }
                    })
                }
                is BannerSection -> section.banners.forEach { list.addView(banner(it)) }
            }
        }
    }

    /**
     * A plain card: a placeholder for the banner's image and its title, if any; a click opens what
     * its kind names.
     */
    private fun banner(banner: Banner) = LinearLayout(requireContext()).apply {
        // The card stacks a fixed-height placeholder above a title, and only an IssueListBanner
        // adds that title.
        orientation = LinearLayout.VERTICAL
        // BANNER_HEIGHT is passed to LayoutParams, so it is in pixels.
        addView(View(context).apply { setBackgroundResource(R.color.cover_placeholder) },
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BANNER_HEIGHT))
        (banner as? IssueListBanner)?.title?.let { addView(text(it, R.style.TextAppearance_MaterialComponents_Button)) }
        // Static banners get no click listener, so a tap does nothing.
        if (banner !is StaticBanner) setOnClickListener { open(banner) }
    }

    private fun open(banner: Banner) {
        val navigator = AppNavigator(requireActivity())
        // A null actionId becomes an empty string. A campaign code is passed only for a
        // CampaignIssueBanner. For product keys, "12/34" gives publication 12 and product 34,
        // while "12" throws on destructuring and "a/b" throws NumberFormatException.
        when (banner) {
            is CategoryBanner -> navigator.navigateToCategory(banner.actionId.orEmpty())
            is IssueListBanner -> navigator.navigateToFollowedList(banner.actionId.orEmpty(), banner.title.orEmpty(), "issue", 0,
                app.userManagerRepository().getUserId().orEmpty(), false, (banner as? CampaignIssueBanner)?.campaignCode)
            // the key names the publication and its product: "<publicationId>/<productId>"
            is ProductBanner -> banner.targetKey.split("/").map(String::toInt).let { (publicationId, productId) ->
                navigator.navigateToPurchaseConfirmation(publicationId, null, productId, REQUEST_SUBSCRIPTION)
            }
            is UrlBanner -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(banner.openExternalUrl)))
            // the link's query names the home screen's extras
            is DeepLinkBanner -> startActivity(Intent(context, HomeActivity::class.java).apply {
                val link = Uri.parse(banner.targetKey)
                // Each query parameter becomes an extra, as an Int when its value parses as one
                // and as a String otherwise; example: ?tab=2&source=shop gives Int 2 under tab and
                // "shop" under source.
                link.queryParameterNames.forEach { name ->
                    link.getQueryParameter(name)!!.let { value -> value.toIntOrNull()?.let { putExtra(name, it) } ?: putExtra(name, value) }
                }
            })
            is StaticBanner -> {}
        }
    }

    /**
     * Headings and article lines share this TextView builder; the padding is in pixels, with none
     * at the bottom.
     */
    private fun text(value: String, style: Int) = TextView(requireContext()).apply {
        text = value
        setTextAppearance(style)
        setPadding(PADDING, PADDING, PADDING, 0)
    }

    /**
     * A horizontal RecyclerView of issue cards; a tap opens the issue's profile with the shop
     * string as the source.
     */
    private fun issues(items: List<app.core.base.layer.presentation.catalog.model.RecommendationItem>) = RecyclerView(requireContext()).apply {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = IssueCardAdapter(context) { issue, _ -> AppNavigator(requireActivity()).navigateToMagazineProfile(issue, getString(R.string.an_shop)) }
            .apply { setItems(items) }
    }

    companion object {
        /**
         * Request code for the purchase screens started here; onActivityResult does not check it.
         */
        const val REQUEST_SUBSCRIPTION = 1004
        /**
         * Raw pixel sizes, not scaled for screen density.
         */
        private const val PADDING = 24
        private const val BANNER_HEIGHT = 240
    }
}
