package app.navigation

import android.app.Activity
import android.content.Intent
import app.core.base.layer.presentation.catalog.model.RecommendationItem
import com.calnovo.baseapplication.common.presentation.issue.view.activity.FollowedListActivity
import com.calnovo.baseapplication.common.presentation.issue.view.activity.PurchaseConfirmationActivity
import magazine.profile.view.MagazineProfileActivity

/**
 * Opens the app's screens from the screen it belongs to.
 */
class AppNavigator(private val activity: Activity) {

    /**
     * Ends this screen with that result (-1 is RESULT_OK).
     */
    fun navigate(resultCode: Int) {
        activity.setResult(resultCode)
        activity.finish()
    }

    fun navigateToMagazineProfile(issue: RecommendationItem, sourceScreen: String) {
        activity.startActivity(MagazineProfileActivity.intent(activity, issue, sourceScreen))
    }

    fun navigateToPurchaseConfirmation(publicationId: Int, issueId: Int?, productId: Int, requestCode: Int) {
        activity.startActivityForResult(PurchaseConfirmationActivity.intent(activity, publicationId, issueId, productId), requestCode)
    }

    fun navigateToFollowedList(listCode: String, title: String, itemType: String, position: Int, userId: String?, isFollowed: Boolean) {
        activity.startActivity(Intent(activity, FollowedListActivity::class.java)
            .putExtra(FollowedListActivity.EXTRA_LIST_CODE, listCode)
            .putExtra(FollowedListActivity.EXTRA_TITLE, title)
            .putExtra(FollowedListActivity.EXTRA_ITEM_TYPE, itemType)
            .putExtra(FollowedListActivity.EXTRA_USER_ID, userId))
    }
}
