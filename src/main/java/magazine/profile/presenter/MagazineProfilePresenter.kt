package magazine.profile.presenter

import android.app.Activity
import app.core.base.layer.presentation.catalog.model.RecommendationItem
import app.magazine.core.coroutines.presentation.presenter.CoroutinePresenter
import app.navigation.AppNavigator
import app.shared.common.presentation.mvp.presenter.BasePresenter
import com.app.baseapplication.common.data.network.model.dto.Subscription
import com.app.baseapplication.common.domain.model.IssueTocInformation
import com.app.baseapplication.common.domain.model.IssueTocInformationList
import com.app.baseapplication.common.presentation.model.purchase.PurchaseMode
import com.calnovo.baseapplication.common.presentation.common.model.mapping.NewsstandsConverter
import core.coroutines.CoroutineDispatchers
import magazine.profile.interactor.MagazineProfileInteractor
import magazine.profile.interactor.ProductPriceInteractor
import reader.newsstand.app.base.domain.interactor.pricing.mapper.PriceMapper

interface MagazineProfileView {
    fun showIssue(issue: RecommendationItem)
    fun showToc(toc: IssueTocInformationList)
    fun showRecommendations(recommendations: List<RecommendationItem>)

    /**
     * The prices of the single issue and of the subscription on sale, null for one not on sale.
     */
    fun showPrices(singleIssue: String?, subscription: String?)
}

/**
 * The issue detail screen: the issue, its contents and recommendations; read, share and buy.
 */
class MagazineProfilePresenter(
    private val view: MagazineProfileView,
    private val interactor: MagazineProfileInteractor,
    private val productPriceInteractor: ProductPriceInteractor,
    private val priceMapper: PriceMapper,
    private val navigator: AppNavigator,
    private val coroutineDispatchers: CoroutineDispatchers
) : CoroutinePresenter(), BasePresenter {

    private lateinit var issue: RecommendationItem
    private lateinit var sourceScreen: String
    private var singleIssue: Subscription? = null
    private var subscription: Subscription? = null

    fun load(issue: RecommendationItem, sourceScreen: String) {
        this.issue = issue
        this.sourceScreen = sourceScreen
        view.showIssue(issue)
        interactor.trackOpenIssueProfileEvent(issue.issueId, issue.publicationId, issue.publicationName.orEmpty(), sourceScreen)
        background({ interactor.getIssueTocInformationList(issue.issueId) }) { it?.let(view::showToc) }
        background({ interactor.getRecommendations(issue.publicationId) }) { recommendations ->
            val items = NewsstandsConverter().transformPublicationIssueList(recommendations ?: return@background)
            view.showRecommendations(items)
            interactor.trackShowRecommendActionEventYusp(items)
        }
        background({ productPriceInteractor.getProducts(issue.publicationId, issue.issueId) }) { products ->
            singleIssue = products.find { it.product.type == SINGLE_ISSUE_TYPE }
            subscription = products.find { it.product.type != SINGLE_ISSUE_TYPE }
            view.showPrices(singleIssue?.let(::price), subscription?.let(::price))
        }
    }

    fun read(isCheckout: Boolean = false) = background({ interactor.openReader(issue.issueId, issue.publicationId, isCheckout) })

    fun share() = interactor.shareMagazine(issue.issueId, issue.issueName.orEmpty(), issue.publicationId, issue.publicationName.orEmpty())

    fun buy() = purchase(singleIssue, PurchaseMode.SINGLE_ISSUE, issue.issueId)

    fun subscribe() = purchase(subscription, PurchaseMode.SUBSCRIPTION, null)

    /**
     * A completed purchase is checked out: tracked, then the issue opens.
     */
    fun onPurchaseResult(resultCode: Int) {
        if (resultCode != Activity.RESULT_OK) return
        interactor.trackClickCheckout(issue.issueId, issue.publicationId, issue.publicationName.orEmpty())
        read(isCheckout = true)
    }

    fun openTocArticle(article: IssueTocInformation) {
        interactor.trackOpenTocListClickEvent(issue.issueId, issue.publicationId)
        background({ interactor.openArticle(issue.issueId, article.articleId) })
    }

    fun openRecommendation(recommendation: RecommendationItem, position: Int, listName: String) {
        interactor.trackClickIssueProfileCard(recommendation.publicationId, recommendation.issueId, position, listName, sourceScreen, null)
        navigator.navigateToMagazineProfile(recommendation, sourceScreen)
    }

    override fun destroy() = cancelTasks()

    private fun purchase(product: Subscription?, mode: PurchaseMode, issueId: Int?) {
        product ?: return
        interactor.trackClickPurchase(issue.issueId, issue.publicationId, product.product.type, issue.publicationName.orEmpty(),
            product, product.renewalFrequency.orEmpty(), mode, null, sourceScreen)
        navigator.navigateToPurchaseConfirmation(issue.publicationId, issueId, product.product.id, REQUEST_PURCHASE)
    }

    private fun price(product: Subscription) = product.prices?.firstOrNull()?.let(priceMapper::map)

    private fun <T> background(work: suspend () -> T, onSuccess: (T) -> Unit = {}) =
        runTask(onBackground = work, onSuccess = onSuccess, coroutineDispatchers = coroutineDispatchers)

    companion object {
        const val REQUEST_PURCHASE = 1004
        private const val SINGLE_ISSUE_TYPE = 1
    }
}
