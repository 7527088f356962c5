/*
 * Drives the issue profile screen. load stores the issue and source screen and shows the issue at
 * once. It then starts independent background tasks for the contents, recommendations, products
 * and details, and each one pushes its result to the view whenever it arrives, in any order.
 * Ownership comes from the reader's library and gates reading and opening articles. A purchase
 * goes through a confirmation screen whose result comes back through onPurchaseResult, which
 * rechecks ownership before opening the reader. Every task goes through runTask and is cancelled
 * in destroy.
 */
package magazine.profile.presenter

import android.app.Activity
import app.core.base.layer.data.webservice.api.response.IssueDetails
import app.core.base.layer.presentation.catalog.model.RecommendationItem
import app.magazine.core.coroutines.presentation.presenter.CoroutinePresenter
import app.navigation.AppNavigator
import app.shared.common.presentation.mvp.presenter.BasePresenter
import com.app.baseapplication.common.data.network.model.dto.Subscription
import com.app.baseapplication.common.domain.model.IssueTocInformation
import com.app.baseapplication.common.domain.model.IssueTocInformationList
import com.app.baseapplication.common.domain.repository.sdk.ReaderSdkRepository
import com.app.baseapplication.common.presentation.model.profile.PromotionType
import com.app.baseapplication.common.presentation.model.purchase.PurchaseMode
import com.calnovo.baseapplication.common.presentation.common.model.mapping.NewsstandsConverter
import core.coroutines.CoroutineDispatchers
import magazine.profile.interactor.MagazineProfileInteractor
import magazine.profile.interactor.ProductPriceInteractor
import reader.newsstand.app.base.domain.interactor.pricing.mapper.PriceMapper
import reader.newsstand.app.base.domain.repository.api.EntitlementApiRepository
import reader.newsstand.shared.data.repository.user.UserManagerRepository

/**
 * Implemented by the activity; the presenter calls it from click handlers and from background task
 * callbacks.
 */
interface MagazineProfileView {
    fun showIssue(issue: RecommendationItem)
    fun showToc(toc: IssueTocInformationList)
    fun showRecommendations(recommendations: List<RecommendationItem>)

    /**
     * The prices of the single issue, the subscription and the access bundle on sale, null for one
     * not on sale.
     */
    fun showPrices(singleIssue: String?, subscription: String?, access: String?)

    /**
     * Read and download are offered only for an owned issue; cancel while it downloads.
     */
    fun showOwned(owned: Boolean, downloading: Boolean)
    /**
     * The activity hides the category link when name is null.
     */
    fun showCategory(name: String?)
    fun showDescription(description: String)
}

/**
 * The issue detail screen: the issue, its contents, category and recommendations; read and
 * download what the reader owns, share and buy.
 */
class MagazineProfilePresenter(
    private val view: MagazineProfileView,
    private val interactor: MagazineProfileInteractor,
    private val productPriceInteractor: ProductPriceInteractor,
    private val priceMapper: PriceMapper,
    private val navigator: AppNavigator,
    private val userManagerRepository: UserManagerRepository,
    private val entitlementApiRepository: EntitlementApiRepository,
    private val readerSdkRepository: ReaderSdkRepository,
    private val coroutineDispatchers: CoroutineDispatchers
) : CoroutinePresenter(), BasePresenter {

    /**
     * Set in load; any method that reads issue or sourceScreen before load throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var issue: RecommendationItem
    private lateinit var sourceScreen: String
    /**
     * The products on sale. Each is null until the products task finishes, or stays null when no
     * product of that kind exists; the matching buy action then does nothing.
     */
    private var singleIssue: Subscription? = null
    private var subscription: Subscription? = null
    private var access: Subscription? = null
    /**
     * Null until the details task succeeds; openCategory and showMoreInfo both handle that.
     */
    private var details: IssueDetails? = null
    /**
     * False until checkOwned confirms it; read and openTocArticle do nothing while it is false.
     */
    private var owned = false

    fun load(issue: RecommendationItem, sourceScreen: String) {
        this.issue = issue
        this.sourceScreen = sourceScreen
        view.showIssue(issue)
        interactor.trackOpenIssueProfileEvent(issue.issueId, issue.publicationId, issue.publicationName.orEmpty(), sourceScreen)
        // A null table of contents is ignored, leaving the list unchanged.
        background({ interactor.getIssueTocInformationList(issue.issueId) }) { it?.let(view::showToc) }
        background({ interactor.getRecommendations(issue.publicationId) }) { recommendations ->
            val items = NewsstandsConverter().transformPublicationIssueList(recommendations ?: return@background)
            view.showRecommendations(items)
            interactor.trackShowRecommendActionEventYusp(items)
        }
        background({ productPriceInteractor.getProducts(issue.publicationId, issue.issueId) }) { products ->
            singleIssue = products.find { it.product.type == SINGLE_ISSUE_TYPE }
            access = products.find { it.product.type == ACCESS_TYPE }
            subscription = products.find { it.product.type != SINGLE_ISSUE_TYPE && it.product.type != ACCESS_TYPE }
            // A missing product or price list gives null, and the view then hides that button.
            view.showPrices(singleIssue?.let(::price), subscription?.let(::price), access?.let(::price))
        }
        background({ productPriceInteractor.getIssueDetails(issue.issueId) }) {
            details = it
            view.showCategory(it.category?.name)
        }
        // Starts alongside the fetches above, since ownership depends on none of them.
        checkOwned()
    }

    /**
     * Owned: in the signed-in reader's library.
     */
    private fun checkOwned(onOwned: () -> Unit = {}) =
        background({ userManagerRepository.isUserLogged() && entitlementApiRepository.getLibrary().any { it.issueId == issue.issueId } }) {
            // && short-circuits, so a reader who is not signed in is unowned without a library
            // request. onOwned runs after owned and the buttons are updated, so a read it calls
            // sees owned = true.
            owned = it
            showOwned()
            if (it) onOwned()
        }

    /**
     * Download state is asked of the reader SDK each time rather than kept here.
     */
    private fun showOwned() = view.showOwned(owned, readerSdkRepository.isDownloading(issue.issueId))

    /**
     * Silently does nothing until ownership is confirmed; only the post-purchase path passes
     * isCheckout = true.
     */
    fun read(isCheckout: Boolean = false) {
        if (owned) background({ interactor.openReader(issue.issueId, issue.publicationId, isCheckout) })
    }

    fun download() {
        // Refreshes the buttons right after starting, so cancel appears once the SDK reports the
        // issue as downloading.
        readerSdkRepository.download(issue.issueId)
        showOwned()
    }

    fun cancelDownload() {
        interactor.cancelDownload(issue.issueId)
        // Sets the buttons to not downloading without asking the SDK.
        view.showOwned(owned, false)
    }

    fun openCategory() {
        // Without details, whether not yet loaded or with no category, the click does nothing and
        // is not tracked.
        val category = details?.category ?: return
        interactor.trackOnOpenCategoryClick(issue.issueId.toString(), issue.publicationId.toString())
        navigator.navigateToCategory(category.id)
    }

    fun showMoreInfo() {
        interactor.trackOpenIssueMoreInfoEvent(issue.issueId, issue.publicationId)
        // Before details arrive, this shows an empty description.
        view.showDescription(details?.description.orEmpty())
    }

    fun buyAccess() {
        // The access bundle checks out with a null issue id, like a subscription, and is tracked
        // with its own event instead of trackClickPurchase.
        val product = access ?: return
        interactor.trackClickAycrAccessBundle(issue.issueId, issue.publicationId, issue.publicationName.orEmpty(),
            product.promotionType == PromotionType.FreeTrial, sourceScreen)
        checkout(product, null)
    }

    fun share() = interactor.shareMagazine(issue.issueId, issue.issueName.orEmpty(), issue.publicationId, issue.publicationName.orEmpty())

    fun buy() = purchase(singleIssue, PurchaseMode.SINGLE_ISSUE, issue.issueId)

    fun subscribe() = purchase(subscription, PurchaseMode.SUBSCRIPTION, null)

    /**
     * A completed purchase is checked out: tracked, then the issue, now owned, opens.
     */
    fun onPurchaseResult(resultCode: Int) {
        // Any other result, including a cancel, leaves the screen untouched.
        if (resultCode != Activity.RESULT_OK) return
        interactor.trackClickCheckout(issue.issueId, issue.publicationId, issue.publicationName.orEmpty())
        // Ownership is fetched again rather than assumed; the reader opens only if the library now
        // holds the issue.
        checkOwned { read(isCheckout = true) }
    }

    fun openTocArticle(article: IssueTocInformation) {
        if (!owned) return
        interactor.trackOpenTocListClickEvent(issue.issueId, issue.publicationId)
        background({ interactor.openArticle(issue.issueId, article.articleId) })
    }

    fun openRecommendation(recommendation: RecommendationItem, position: Int, listName: String) {
        // The card click is tracked with a null articleId, and the opened profile keeps this
        // screen's sourceScreen.
        interactor.trackClickIssueProfileCard(recommendation.publicationId, recommendation.issueId, position, listName, sourceScreen, null)
        navigator.navigateToMagazineProfile(recommendation, sourceScreen)
    }

    /**
     * Cancels the background tasks started through runTask.
     */
    override fun destroy() = cancelTasks()

    /**
     * A missing product, not on sale or not loaded yet, ends the call silently. A single issue
     * passes its issue id to checkout; a subscription passes null.
     */
    private fun purchase(product: Subscription?, mode: PurchaseMode, issueId: Int?) {
        product ?: return
        interactor.trackClickPurchase(issue.issueId, issue.publicationId, product.product.type, issue.publicationName.orEmpty(),
            product, product.renewalFrequency.orEmpty(), mode, null, sourceScreen)
        checkout(product, issueId)
    }

    /**
     * The configuration decides whether the store or the backend's charge takes the payment.
     */
    private fun checkout(product: Subscription, issueId: Int?) = navigator.navigateToPurchaseConfirmation(
        issue.publicationId, issueId, product.product.id, REQUEST_PURCHASE, interactor.shouldHandleGooglePurchase())

    /**
     * Only the first listed price is used, formatted by PriceMapper.
     */
    private fun price(product: Subscription) = product.prices?.firstOrNull()?.let(priceMapper::map)

    /**
     * onSuccess defaults to a no-op for tasks run only for their effect, such as openReader and
     * openArticle.
     */
    private fun <T> background(work: suspend () -> T, onSuccess: (T) -> Unit = {}) =
        runTask(onBackground = work, onSuccess = onSuccess, coroutineDispatchers = coroutineDispatchers)

    companion object {
        // The activity forwards results with this request code to onPurchaseResult.
        const val REQUEST_PURCHASE = 1004
        private const val SINGLE_ISSUE_TYPE = 1
        private const val ACCESS_TYPE = 4
    }
}
