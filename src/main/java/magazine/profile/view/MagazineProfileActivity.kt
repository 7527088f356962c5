/*
 * Hosts the issue profile screen. onCreate builds the presenter by hand from the application
 * component and wires each button to one presenter method. It then calls load with the issue and
 * source screen from the launch intent, so every listener exists before any result arrives. The
 * view callbacks show or hide controls by flags, or by whether their text is null. Purchase
 * results return through onActivityResult, and callers build the launch intent with intent.
 */
package magazine.profile.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.base.layer.presentation.catalog.model.RecommendationItem
import app.navigation.AppNavigator
import app.shared.common.presentation.util.ViewVisibility
import com.app.baseapplication.common.domain.model.IssueTocInformationList
import com.audiencemedia.app428.R
import com.calnovo.baseapplication.common.presentation.common.view.activity.BaseActivity
import com.calnovo.baseapplication.common.presentation.common.view.adapter.IssueCardAdapter
import magazine.profile.interactor.ProductPriceInteractor
import magazine.profile.presenter.MagazineProfilePresenter
import magazine.profile.presenter.MagazineProfileView
import reader.newsstand.app.base.domain.interactor.pricing.mapper.PriceMapper

/**
 * The magazine profile: one issue with its contents, its recommendations and what can be done
 * with it.
 */
class MagazineProfileActivity : BaseActivity(), MagazineProfileView {

    /**
     * Assigned in onCreate before anything can call into it.
     */
    private lateinit var presenter: MagazineProfilePresenter

    /**
     * Built on first use in onCreate; each card click also passes the localized list name.
     */
    private val recommendations by lazy {
        IssueCardAdapter(this) { issue, position -> presenter.openRecommendation(issue, position, getString(R.string.profile_recommended)) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_magazine_profile)
        // ProductPriceInteractor is built here from two repositories; every other dependency comes
        // straight from the component.
        presenter = MagazineProfilePresenter(this, applicationComponent.magazineProfileInteractor(),
            ProductPriceInteractor(applicationComponent.newsstandsDatabaseRepository(), applicationComponent.newsstandsBackendRepository()),
            PriceMapper(), AppNavigator(this), applicationComponent.userManagerRepository(), applicationComponent.entitlementApiRepository(),
            applicationComponent.readerSdkRepository(), applicationComponent.provideCoroutineDispatchers())
        setupToolbar(null)
        findViewById<RecyclerView>(R.id.profile_recommendations).apply {
            // Horizontal row of recommendation cards.
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = recommendations
        }
        findViewById<TextView>(R.id.profile_read).setOnClickListener { presenter.read() }
        findViewById<TextView>(R.id.profile_share).setOnClickListener { presenter.share() }
        findViewById<TextView>(R.id.profile_buy).setOnClickListener { presenter.buy() }
        findViewById<TextView>(R.id.profile_subscribe).setOnClickListener { presenter.subscribe() }
        findViewById<TextView>(R.id.profile_access).setOnClickListener { presenter.buyAccess() }
        findViewById<TextView>(R.id.profile_download).setOnClickListener { presenter.download() }
        findViewById<TextView>(R.id.profile_cancel_download).setOnClickListener { presenter.cancelDownload() }
        findViewById<TextView>(R.id.profile_category).setOnClickListener { presenter.openCategory() }
        findViewById<TextView>(R.id.profile_more_info).setOnClickListener { presenter.showMoreInfo() }
        // The cast throws if the issue extra is missing or of another type; a missing source
        // screen becomes empty. load runs last, after all listeners are set.
        presenter.load(intent.getSerializableExtra(EXTRA_ISSUE) as RecommendationItem, intent.getStringExtra(EXTRA_SOURCE_SCREEN).orEmpty())
    }

    override fun getPresenter() = presenter

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // super runs for every request; only the purchase request code reaches the presenter.
        if (requestCode == MagazineProfilePresenter.REQUEST_PURCHASE) presenter.onPurchaseResult(resultCode)
    }

    override fun showIssue(issue: RecommendationItem) {
        findViewById<TextView>(R.id.profile_issue_name).text = issue.issueName
        findViewById<TextView>(R.id.profile_publication_name).text = issue.publicationName
        // The cover view only receives the image reference as its tag; nothing here loads the
        // image.
        findViewById<android.view.View>(R.id.profile_cover).tag = issue.coverImage
    }

    override fun showToc(toc: IssueTocInformationList) {
        val list = findViewById<LinearLayout>(R.id.profile_toc)
        // Cleared first, so a repeated call replaces the rows instead of appending to them.
        list.removeAllViews()
        toc.articles.forEach { article ->
            val row = LayoutInflater.from(this).inflate(R.layout.toc_item, list, false) as TextView
            row.text = article.title
            row.setOnClickListener { presenter.openTocArticle(article) }
            list.addView(row)
        }
    }

    override fun showRecommendations(recommendations: List<RecommendationItem>) {
        this.recommendations.setItems(recommendations)
    }

    override fun showPrices(singleIssue: String?, subscription: String?, access: String?) {
        showPrice(R.id.profile_buy, R.string.profile_buy, singleIssue)
        showPrice(R.id.profile_subscribe, R.string.profile_subscribe, subscription)
        showPrice(R.id.profile_access, R.string.profile_access, access)
    }

    override fun showOwned(owned: Boolean, downloading: Boolean) {
        show(R.id.profile_read, owned)
        // Download and cancel never show together, and both stay hidden for an unowned issue; e.g.
        // owned=true, downloading=true shows read and cancel.
        show(R.id.profile_download, owned && !downloading)
        show(R.id.profile_cancel_download, owned && downloading)
    }

    override fun showCategory(name: String?) = showText(R.id.profile_category, name)

    override fun showDescription(description: String) = showText(R.id.profile_description, description)

    /**
     * A null price hides the button; otherwise the price becomes the format argument of the label
     * string.
     */
    private fun showPrice(button: Int, label: Int, price: String?) = showText(button, price?.let { getString(label, it) })

    private fun showText(id: Int, text: String?) {
        findViewById<TextView>(id).text = text
        // The text is set even when null, and the view is then hidden.
        show(id, text != null)
    }

    private fun show(id: Int, shown: Boolean) =
        findViewById<android.view.View>(id).let { if (shown) ViewVisibility.show(it) else ViewVisibility.hide(it) }

    companion object {
        private const val EXTRA_ISSUE = "EXTRA_ISSUE"
        private const val EXTRA_SOURCE_SCREEN = "EXTRA_SOURCE_SCREEN"

        /**
         * Puts both extras that onCreate reads back.
         */
        fun intent(context: Context, issue: RecommendationItem, sourceScreen: String): Intent =
            Intent(context, MagazineProfileActivity::class.java).putExtra(EXTRA_ISSUE, issue).putExtra(EXTRA_SOURCE_SCREEN, sourceScreen)
    }
}
