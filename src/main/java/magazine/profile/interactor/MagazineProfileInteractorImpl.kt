/*
 * Backs an issue profile screen by opening issues and articles in the reader SDK, loading
 * table-of-contents and recommendation data, sharing issues, and reporting user actions. Most
 * tracking methods build a SparseArray keyed by string resource ids and pass it to the analytics
 * repository. trackOpenIssueProfileEvent instead resolves its keys to strings and calls the static
 * AnalyticsTracker. Recommendation-engine events go through private helpers that launch
 * fire-and-forget coroutines with CoroutineHelper. trackClickPurchase picks a private helper by
 * purchase mode, and that helper sends a click event and then a purchase event built from one
 * growing parameter array.
 */
package magazine.profile.interactor

import android.util.SparseArray
import app.core.base.layer.data.webservice.api.response.Recommendation
import com.app.baseapplication.common.data.network.model.dto.Subscription
import com.app.baseapplication.common.domain.model.IssueTocInformationList
import com.app.baseapplication.common.domain.model.MagazineShareData
import com.app.baseapplication.common.domain.repository.sdk.ReaderSdkRepository
import com.app.baseapplication.common.domain.repository.sharing.SharingRepository
import com.app.baseapplication.common.presentation.model.profile.PromotionType
import com.app.baseapplication.common.presentation.model.purchase.PurchaseMode
import com.app.core.utils.coroutines.CoroutineHelper
import com.app.core.utils.strings.StringUtils
import com.app.review.interactor.ReviewInteractor
import com.audiencemedia.app428.R
import com.calnovo.analytics.domain.repository.AnalyticsRepository
import app.core.base.layer.presentation.catalog.model.RecommendationItem
import core.coroutines.CoroutineDispatchers
import data.repository.ConfigurationRepository
import data.repository.resources.ResourcesRepository
import lib.analytics.AnalyticsTracker
import reader.newsstand.app.base.domain.repository.api.NewsstandsApiRepository
import reader.newsstand.app.base.domain.repository.database.NewsstandsDatabaseRepository

/**
 * Holds only injected collaborators and no mutable state of its own, so its methods do not depend
 * on being called in any particular order.
 */
class MagazineProfileInteractorImpl(
    private val configurationRepository: ConfigurationRepository,
    private val recommendationsInteractor: RecommendationsInteractor,
    private val calnovoSdkRepository: ReaderSdkRepository,
    private val calnovoAnalyticsRepository: AnalyticsRepository,
    private val resourcesRepository: ResourcesRepository,
    private val sharingRepository: SharingRepository,
    private val newsstandsDatabaseRepository: NewsstandsDatabaseRepository,
    private val newsstandsApiRepository: NewsstandsApiRepository,
    private val reviewInteractor: ReviewInteractor,
    private val coroutineDispatchers: CoroutineDispatchers
) : MagazineProfileInteractor {

    override fun trackOnOpenCategoryClick(
        issueId: String,
        publicationId: String
    ) {
        // Keys are string resource ids, while the values are the raw strings passed in. Both ids
        // arrive here already as strings, so no conversion is needed.
        val param: SparseArray<String> = SparseArray()
        param.put(R.string.an_param_issue_id, issueId)
        param.put(R.string.an_param_publication_id, publicationId)
        calnovoAnalyticsRepository.trackClick(R.string.an_click_issue_category, param)
    }

    override fun trackOpenIssueMoreInfoEvent(
        issueId: Int,
        publicationId: Int,
    ) {
        // Int ids are stored through toString because the array holds only strings.
        val param: SparseArray<String> = SparseArray()
        param.put(R.string.an_param_publication_id, publicationId.toString())
        param.put(R.string.an_param_issue_id, issueId.toString())
        calnovoAnalyticsRepository.trackClick(R.string.an_click_issue_detail_more, param)
    }

    override fun trackClickCheckout(
        issueId: Int,
        publicationId: Int,
        publicationName: String
    ) {
        // This is recorded with trackEvent rather than trackClick, under the add-to-library event
        // id. The publication name key comes from the SDK's own R class, not the app's.
        val param: SparseArray<String> = SparseArray()
        param.put(R.string.an_param_publication_id, publicationId.toString())
        param.put(R.string.an_param_issue_id, issueId.toString())
        param.put(com.calnovo.sdk.R.string.an_param_publication_name, publicationName)
        calnovoAnalyticsRepository.trackEvent(R.string.an_click_issue_add_library, param)
    }

    override fun trackClickAycrAccessBundle(
        issueId: Int,
        publicationId: Int,
        publicationName: String,
        isFreeTrial: Boolean,
        sourceScreen: String
    ) {
        // The value for isFreeTrial is stored as "true" or "false". The item type value is
        // resolved to text through resourcesRepository, while the keys stay resource ids.
        val param: SparseArray<String> = SparseArray()
        param.put(R.string.an_param_publication_id, publicationId.toString())
        param.put(R.string.an_param_issue_id, issueId.toString())
        param.put(com.calnovo.sdk.R.string.an_param_publication_name, publicationName)
        param.put(R.string.an_param_free_trial, isFreeTrial.toString())
        param.put(R.string.an_param_source_screen, sourceScreen)
        param.put(
            R.string.an_param_item_type,
            resourcesRepository.getString(R.string.an_param_item_type_access_bundle)
        )
        // Access.name is the constant "Access", so this method always reports the access
        // subscription type, whatever the product is.
        param.put(R.string.an_param_subscription_type, SubscriptionType.Access.name)
        // The same parameter array is sent under two event ids: first the access-bundle event,
        // then the generic purchase event shared with the other purchase paths.
        calnovoAnalyticsRepository.trackEvent(R.string.an_click_issue_purchase_access_bundle, param)
        calnovoAnalyticsRepository.trackEvent(R.string.an_click_issue_purchase, param)
    }

    override fun trackClickIssueProfileCard(
        publicationId: Int,
        issueId: Int,
        cardPosition: Int,
        listName: String,
        sourceScreen: String,
        articleId: Int?
    ) {
        val param: SparseArray<String> = SparseArray()
        param.put(R.string.an_param_publication_id, publicationId.toString())
        param.put(R.string.an_param_issue_id, issueId.toString())
        // The article id is added only when present, so the click carries either five or six
        // parameters.
        if (articleId != null) {
            param.put(R.string.zsdk_an_param_article_id, articleId.toString())
        }
        param.put(R.string.an_param_clicked_card_position, cardPosition.toString())
        param.put(R.string.an_param_clicked_list_name, listName)
        param.put(R.string.an_param_source_screen, sourceScreen)
        calnovoAnalyticsRepository.trackClick(R.string.an_click_issue_profile_card, param)

        // The substring match is case-sensitive, so "Recommended for you" matches and
        // "recommended" does not. A match also sends a recommendation click for scenario
        // "A_ITEM_YMAL" with no rec id.
        if (listName.contains("Recommended")) {
            trackRecClickEventYusp("A_ITEM_YMAL", publicationId, null)
        }
    }

    /**
     * Like the other Yusp helpers, this launches a coroutine on the injected dispatchers and
     * returns at once without waiting for the recommendation call.
     */
    private fun trackBuyInitEventYusp(
        publicationId: Int,
        issueId: Int?,
        productType: Int
    ) {
        CoroutineHelper.launch({
            // The issue id is null when called from the subscription path, because a subscription
            // is not tied to one issue.
            recommendationsInteractor.trackBuyInitEvent(
                publicationId,
                issueId = issueId,
                productType
            )
        }, coroutineDispatchers = coroutineDispatchers)
    }

    private fun trackReadEventYusp(
        issueId: Int,
        publicationId: Int
    ) {
        CoroutineHelper.launch({
            recommendationsInteractor.trackReadEvent(publicationId, issueId)
        }, coroutineDispatchers = coroutineDispatchers)
    }

    private fun trackViewEventYusp(publicationId: Int) {
        CoroutineHelper.launch({
            recommendationsInteractor.trackViewEvent(publicationId)
        }, coroutineDispatchers = coroutineDispatchers)
    }

    private fun trackRecClickEventYusp(
        scenarioId: String,
        publicationId: Int,
        recId: Int?
    ) {
        CoroutineHelper.launch({
            recommendationsInteractor.trackRecClickEvent(scenarioId, publicationId, recId)
        }, coroutineDispatchers = coroutineDispatchers)
    }

    /**
     * The publication id arrives already as a string. The access-type value distinguishes an issue
     * opened through checkout from one opened through an existing entitlement.
     */
    private fun trackOpenIssueClickEvent(
        issueId: Int,
        publicationId: String,
        isCheckout: Boolean
    ) {
        val param = SparseArray<String>()
        param.put(R.string.an_param_publication_id, publicationId)
        param.put(R.string.an_param_issue_id, issueId.toString())
        param.put(
            R.string.an_param_access_type,
            if (isCheckout) {
                calnovoAnalyticsRepository.getAnalyticsValue(R.string.an_value_access_type_checkout)
            } else {
                calnovoAnalyticsRepository.getAnalyticsValue(R.string.an_value_access_type_entitlement)
            }
        )
        calnovoAnalyticsRepository.trackClick(R.string.an_click_issue_profile_read, param)
    }

    override fun cancelDownload(issueId: Int) {
        // This launches with a newly constructed CoroutineDispatchers instead of the injected
        // coroutineDispatchers, and the call does not wait for the cancellation.
        CoroutineHelper.launch({
            calnovoSdkRepository.cancelDownload(issueId)
        }, coroutineDispatchers = CoroutineDispatchers())
    }

    override suspend fun getIssueTocInformationList(id: Int): IssueTocInformationList? {
        // When the newsstand is disabled this returns null without touching the database or the
        // network.
        if (configurationRepository.isNewsstandDisabled()) return null

        // The current newsstand is read from the database first because the API lookup needs its
        // id together with the issue id.
        val currentNewsstand = newsstandsDatabaseRepository.getCurrentNewsstand()

        return newsstandsApiRepository.getIssueTocInformationList(
            currentNewsstand.id,
            id
        )
    }

    override fun shouldHandleGooglePurchase(): Boolean =
        configurationRepository.handlesGooglePurchase()


    override suspend fun openReader(issueId: Int, publicationId: Int, isCheckout: Boolean) {
        // The reader is opened first, and only after this suspending call returns are the
        // analytics event, the recommendation read event and the review request sent.
        calnovoSdkRepository.openReader(
            issueId = issueId
        )
        trackOpenIssueClickEvent(issueId, publicationId.toString(), isCheckout)
        trackReadEventYusp(issueId, publicationId)
        // A review request follows every reader opening made through this method; whether a prompt
        // actually appears is up to ReviewInteractor.
        reviewInteractor.requestReview()
    }

    /**
     * Unlike openReader, opening a single article sends no analytics or recommendation events,
     * only the review request.
     */
    override suspend fun openArticle(issueId: Int, articleId: Int) {
        calnovoSdkRepository.openArticle(
            issueId = issueId,
            articleId = articleId
        )
        reviewInteractor.requestReview()
    }

    override fun shareMagazine(
        issueId: Int,
        issueName: String,
        publicationId: Int,
        publicationName: String
    ) {
        // Without the Branch link configuration, sharing does nothing and the caller gets no
        // signal.
        if (configurationRepository.hasBranchIo()) {
            sharingRepository.shareMagazineLink(
                MagazineShareData(
                    issueId = issueId,
                    issueName = issueName,
                    publicationId = publicationId,
                    publicationName = publicationName
                )
            )
        }
    }

    override suspend fun getRecommendations(publicationId: Int): List<Recommendation>? {
        // Returns null when recommendations are disabled; otherwise it asks for 25 items from
        // offset 1 in scenario "A_ITEM_YMAL", the same scenario used by the click and show events.
        return if (recommendationsInteractor.areRecommendationsEnabled) {
            recommendationsInteractor.getRecommendations(
                publicationId = publicationId,
                recNum = 25,
                offSet = 1,
                scenarioName = "A_ITEM_YMAL"
            )
        } else {
            null
        }
    }

    override fun trackClickPurchase(
        issueId: Int,
        publicationId: Int,
        productType: Int,
        publicationName: String,
        subscription: Subscription?,
        frequency: String,
        purchaseMode: PurchaseMode,
        campaignId: String?,
        sourceScreen: String
    ) {
        // Any other purchase mode sends nothing, not even the buy-init event. The subscription,
        // campaignId and frequency values are only read in subscription mode.
        when (purchaseMode) {
            PurchaseMode.SINGLE_ISSUE -> {
                trackOnClickSingleIssueEvents(issueId, publicationId, productType, sourceScreen)
            }
            PurchaseMode.SUBSCRIPTION -> {
                trackOnClickSubscriptionEvents(
                    issueId,
                    publicationId,
                    productType,
                    subscription,
                    campaignId,
                    frequency,
                    sourceScreen
                )
            }
            else -> Unit
        }
    }

    override fun trackOpenTocListClickEvent(
        issueId: Int,
        publicationId: Int
    ) {
        val param = SparseArray<String>()
        param.put(R.string.an_param_publication_id, publicationId.toString())
        param.put(R.string.an_param_issue_id, issueId.toString())
        // The list type is always the articles value, so this event reports only the "view all
        // articles" action.
        param.put(
            R.string.an_param_list_type,
            calnovoAnalyticsRepository.getAnalyticsValue(R.string.an_value_issue_profile_list_type_articles)
        )
        calnovoAnalyticsRepository.trackClick(R.string.an_click_issue_profile_view_all, param)
    }

    override fun trackShowRecommendActionEventYusp(recommendations: List<RecommendationItem>) {
        CoroutineHelper.launch({
            // The ids sent are the publication ids of the shown items, in list order, and are
            // mapped inside the coroutine.
            val ids = recommendations.map { it.publicationId }
            recommendationsInteractor.trackShowRecommendActionEvent(
                "A_ITEM_YMAL",
                ids
            )
        }, coroutineDispatchers = coroutineDispatchers)
    }

    override fun trackOpenIssueProfileEvent(
        issueId: Int,
        publicationId: Int,
        publicationName: String,
        sourceScreen: String
    ) {
        // Unlike the other methods, keys here are resolved to strings before sending, because
        // AnalyticsTracker takes a plain string map.
        val eventParams = HashMap<String, String>()
        eventParams[resourcesRepository.getString(R.string.an_param_publication_id)] =
            publicationId.toString()
        eventParams[resourcesRepository.getString(com.calnovo.sdk.R.string.an_param_publication_name)] =
            publicationName
        eventParams[resourcesRepository.getString(R.string.an_param_issue_id)] = issueId.toString()
        eventParams[resourcesRepository.getString(R.string.an_param_source_screen)] =
            sourceScreen
        AnalyticsTracker.trackEvent(
            resourcesRepository.getString(R.string.an_event_open_issue_profile),
            eventParams
        )

        // Opening the profile also reports a view of the publication to the recommendation engine.
        trackViewEventYusp(publicationId)
    }

    private fun trackOnClickSingleIssueEvents(
        issueId: Int,
        publicationId: Int,
        productType: Int,
        sourceScreen: String
    ) {

        // The buy-init event carries the issue id here, unlike the subscription path, which passes
        // null.
        trackBuyInitEventYusp(publicationId, issueId, productType)

        val param = SparseArray<String>()
        param.put(R.string.an_param_issue_id, issueId.toString())
        param.put(R.string.an_param_publication_id, publicationId.toString())
        // The click event carries only the issue and publication ids; the lines below add two more
        // before the purchase event.
        calnovoAnalyticsRepository.trackClick(R.string.an_click_issue_profile_buy, param)

        // The purchase event reuses the same parameters, extended
        param.put(R.string.an_param_source_screen, sourceScreen)
        param.put(
            R.string.an_param_item_type,
            resourcesRepository.getString(R.string.an_param_item_type_single_issue)
        )
        // The purchase event is sent with trackClick here, while the access-bundle path sends the
        // same purchase event id with trackEvent.
        calnovoAnalyticsRepository.trackClick(R.string.an_click_issue_purchase, param)
    }

    private fun trackOnClickSubscriptionEvents(
        issueId: Int,
        publicationId: Int,
        productType: Int,
        sub: Subscription?,
        campaignId: String?,
        renewalFrequency: String,
        sourceScreen: String
    ) {

        // The issue id is passed as null, so the buy-init event refers to the publication only.
        trackBuyInitEventYusp(publicationId, null, productType)

        val paramPurchase = SparseArray<String>()
        paramPurchase.put(R.string.an_param_issue_id, issueId.toString())
        paramPurchase.put(R.string.an_param_publication_id, publicationId.toString())
        paramPurchase.put(
            R.string.an_param_item_type,
            resourcesRepository.getString(R.string.an_param_item_type_subscription)
        )
        paramPurchase.put(R.string.an_param_source_screen, sourceScreen)
        // An explicit campaignId takes precedence, and when it is non-empty the whole subscription
        // branch is skipped. For example, campaignId "X" with a non-null sub yields only the
        // issue, publication, item type, source screen and campaign id parameters, with no
        // subscription name, type, frequency or issue count.
        if (!StringUtils.isEmpty(campaignId)) {
            paramPurchase.put(R.string.an_param_banner_campaign_id, campaignId)
        } else if (sub != null) {
            // Only the first price's coupon is checked; a missing price list, price or coupon, or
            // an empty campaign code, adds no campaign id.
            sub.prices?.firstOrNull()?.couponDto?.let { coupon ->
                if (!StringUtils.isEmpty(coupon.campaignCode)) {
                    paramPurchase.put(R.string.an_param_banner_campaign_id, coupon.campaignCode)
                }
            }
            paramPurchase.put(R.string.an_param_subscription_name, sub.product.name)
            paramPurchase.put(
                R.string.an_param_subscription_type,
                SubscriptionType.getType(sub.product.type).name
            )
            paramPurchase.put(R.string.an_param_renewal_frequency, renewalFrequency)
            // A null credit count is reported as "1".
            paramPurchase.put(
                R.string.an_param_campaign_num_issues,
                (sub.product.credits ?: 1).toString()
            )
        }
        paramPurchase.put(R.string.an_param_source_screen, sourceScreen)
        // The subscribe click is sent before the promotion type is added, so only the purchase
        // event below carries that parameter.
        calnovoAnalyticsRepository.trackClick(
            R.string.an_click_issue_profile_subscribe,
            paramPurchase
        )
        val promotionType = sub?.promotionType
        // A null subscription or any other promotion type leaves the promotion parameter out of
        // the purchase event.
        if (promotionType == PromotionType.FreeTrial) {
            paramPurchase.put(
                R.string.an_param_promotion_type,
                calnovoAnalyticsRepository.getAnalyticsValue(R.string.an_value_promotion_free_trial)
            )
        } else if (promotionType == PromotionType.SinglePayment) {
            paramPurchase.put(
                R.string.an_param_promotion_type,
                calnovoAnalyticsRepository.getAnalyticsValue(R.string.an_value_promotion_single_payment)
            )
        } else if (promotionType == PromotionType.RecurrentPayment) {
            paramPurchase.put(
                R.string.an_param_promotion_type,
                calnovoAnalyticsRepository.getAnalyticsValue(R.string.an_value_promotion_recurrent_payment)
            )
        }
        calnovoAnalyticsRepository.trackClick(R.string.an_click_issue_purchase, paramPurchase)

    }

    /**
     * Its names are sent as analytics values through name, so renaming a constant changes the
     * reported text.
     */
    enum class SubscriptionType {
        SingleIssue,
        Access,
        Time,
        Count;

        companion object {
            // Maps a product type code to its subscription type
            fun getType(type: Int): SubscriptionType {
                // Only the codes 2, 3 and 4 have their own mapping. For example, getType(3) gives
                // Time, while 1, 0, negative values or 7 all fall back to SingleIssue.
                return when (type) {
                    2 -> Count
                    3 -> Time
                    4 -> Access
                    else -> {
                        SingleIssue
                    }
                }
            }
        }
    }
}
