/*
 * Declares what the issue profile presenter hands off. Tracking methods are plain calls with no
 * result. Loading the table of contents and recommendations, and opening the reader or an article,
 * are suspend functions that the presenter runs in background tasks. Before each checkout, the
 * presenter asks shouldHandleGooglePurchase to choose the payment path.
 */
package magazine.profile.interactor

import app.core.base.layer.data.webservice.api.response.Recommendation
import app.core.base.layer.presentation.catalog.model.RecommendationItem
import com.app.baseapplication.common.data.network.model.dto.Subscription
import com.app.baseapplication.common.domain.model.IssueTocInformationList
import com.app.baseapplication.common.presentation.model.purchase.PurchaseMode

/**
 * What the magazine profile (issue detail) screen does: read, share, buy, its lists and tracking.
 */
interface MagazineProfileInteractor {
    fun trackOnOpenCategoryClick(issueId: String, publicationId: String)
    fun trackOpenIssueMoreInfoEvent(issueId: Int, publicationId: Int)
    fun trackClickCheckout(issueId: Int, publicationId: Int, publicationName: String)
    /**
     * isFreeTrial is set by the presenter from the product's promotion type being FreeTrial.
     */
    fun trackClickAycrAccessBundle(issueId: Int, publicationId: Int, publicationName: String, isFreeTrial: Boolean, sourceScreen: String)
    /**
     * articleId is nullable; the profile presenter passes null for recommendation card clicks.
     */
    fun trackClickIssueProfileCard(publicationId: Int, issueId: Int, cardPosition: Int, listName: String, sourceScreen: String, articleId: Int?)
    fun cancelDownload(issueId: Int)
    /**
     * Null when there is no table of contents; the presenter then leaves the list as it is.
     */
    suspend fun getIssueTocInformationList(id: Int): IssueTocInformationList?
    fun shouldHandleGooglePurchase(): Boolean
    suspend fun openReader(issueId: Int, publicationId: Int, isCheckout: Boolean)
    suspend fun openArticle(issueId: Int, articleId: Int)
    fun shareMagazine(issueId: Int, issueName: String, publicationId: Int, publicationName: String)
    /**
     * A null result makes the presenter show and track no recommendations.
     */
    suspend fun getRecommendations(publicationId: Int): List<Recommendation>?
    fun trackClickPurchase(
        issueId: Int, publicationId: Int, productType: Int, publicationName: String, subscription: Subscription?,
        frequency: String, purchaseMode: PurchaseMode, campaignId: String?, sourceScreen: String
    )
    fun trackOpenTocListClickEvent(issueId: Int, publicationId: Int)
    fun trackShowRecommendActionEventYusp(recommendations: List<RecommendationItem>)
    fun trackOpenIssueProfileEvent(issueId: Int, publicationId: Int, publicationName: String, sourceScreen: String)
}
