/*
 * Starts the app's screens, browser pages and email from the one activity it is given, so the
 * results of startActivityForResult come back to that activity. Most methods build an Intent with
 * a target class and extras and start it. Several pass a request code, either the caller's or one
 * of the companion constants, and view wraps ACTION_VIEW intents in a chooser titled with a string
 * resource. navigate ends the activity instead of opening one.
 */
package app.navigation

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.annotation.StringRes
import app.core.base.layer.presentation.catalog.model.RecommendationItem
import app.profile.view.InternationalStoreActivity
import app.profile.view.ProfileActivity
import app.profile.view.ThirdPartyLicenseActivity
import app.profile.view.screen.ProfileScreen
import com.audiencemedia.app428.R
import com.calnovo.baseapplication.common.presentation.category.view.activity.CategoryIssueListActivity
import com.calnovo.baseapplication.common.presentation.home.view.activity.HomeActivity
import com.calnovo.baseapplication.common.presentation.issue.view.activity.FollowedListActivity
import com.calnovo.baseapplication.common.presentation.issue.view.activity.PurchaseConfirmationActivity
import com.calnovo.baseapplication.common.presentation.profile.view.activity.PaymentSummaryActivity
import com.calnovo.baseapplication.initialization.presentation.view.CalnovoApplication
import com.calnovo.baseapplication.common.presentation.story.view.FeaturedArticlesActivity
import lib.app.base.main.presentation.authentication.view.fragment.SignInActivity
import magazine.profile.view.MagazineProfileActivity
import reader.newsstand.app.base.domain.repository.billing.PaymentMethodActivity

/**
 * Opens the app's screens from the screen it belongs to.
 */
class AppNavigator(private val activity: Activity) {

    /**
     * Ends this screen with that result (-1 is RESULT_OK).
     */
    fun navigate(resultCode: Int) {
        // The result is set before finish so that it is the one delivered to the screen that
        // started this activity for a result.
        activity.setResult(resultCode)
        activity.finish()
    }

    fun navigateToMagazineProfile(issue: RecommendationItem, sourceScreen: String) {
        activity.startActivity(MagazineProfileActivity.intent(activity, issue, sourceScreen))
    }

    /**
     * issueId may be null and googlePurchase defaults to true; the caller picks the requestCode it
     * will match in onActivityResult.
     */
    fun navigateToPurchaseConfirmation(publicationId: Int, issueId: Int?, productId: Int, requestCode: Int, googlePurchase: Boolean = true) {
        activity.startActivityForResult(PurchaseConfirmationActivity.intent(activity, publicationId, issueId, productId, googlePurchase), requestCode)
    }

    fun navigateToCategory(categoryId: String) {
        // The extra key is a literal rather than a constant of the target class, so a rename there
        // won't be caught at compile time.
        activity.startActivity(Intent(activity, CategoryIssueListActivity::class.java).putExtra("EXTRA_ISSUE_LIST_IDENTIFIER", categoryId))
    }

    fun navigateToFollowedList(
        listCode: String, title: String, itemType: String, position: Int, userId: String?, isFollowed: Boolean, campaignCode: String? = null
    ) {
        // campaignCode defaults to null and userId may be null; putExtra stores a null as it is.
        activity.startActivity(Intent(activity, FollowedListActivity::class.java)
            .putExtra(FollowedListActivity.EXTRA_LIST_CODE, listCode)
            .putExtra(FollowedListActivity.EXTRA_CAMPAIGN_CODE, campaignCode)
            .putExtra(FollowedListActivity.EXTRA_TITLE, title)
            .putExtra(FollowedListActivity.EXTRA_ITEM_TYPE, itemType)
            .putExtra(FollowedListActivity.EXTRA_USER_ID, userId))
    }

    fun navigateToFeaturedArticles(exploreTab: String?) {
        activity.startActivity(Intent(activity, FeaturedArticlesActivity::class.java).putExtra("EXPLORE_TAB", exploreTab))
    }

    /**
     * Back to the home screen on the library tab, which replays requestCode to its tabs.
     */
    fun navigateToHomeAndSelectLibraryTab(requestCode: Int) {
        // CLEAR_TOP with SINGLE_TOP finishes the screens above an existing home activity and hands
        // it this intent through onNewIntent instead of creating another; R.id.menu_read names the
        // tab to select.
        activity.startActivity(Intent(activity, HomeActivity::class.java)
            .putExtra("TAB_MENU_ID_EXTRA", R.id.menu_read).putExtra("REQUEST_CODE", requestCode)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
    }

    fun navigateToProfileScreen(title: String, screen: ProfileScreen) {
        activity.startActivity(ProfileActivity.intent(activity, title, screen))
    }

    fun navigateToThirdPartyLicenses() {
        activity.startActivity(Intent(activity, ThirdPartyLicenseActivity::class.java))
    }

    fun navigateToSignInForResult(title: String, sourceScreen: String) {
        // Started with REQUEST_SIGN_IN, 1001, which this activity's onActivityResult must match.
        activity.startActivityForResult(SignInActivity.intent(activity, title, sourceScreen), REQUEST_SIGN_IN)
    }

    fun navigateToPaymentSummary(sourceScreen: String) {
        activity.startActivity(Intent(activity, PaymentSummaryActivity::class.java)
            .putExtra("EXTRA_PARAM_PAYMENT_SOURCE_SCREEN", sourceScreen))
    }

    fun navigateToUpdatePaymentInfo(requestCode: Int) {
        activity.startActivityForResult(Intent(activity, PaymentMethodActivity::class.java), requestCode)
    }

    /**
     * Asks the store for the account's purchases and says how many came back.
     */
    fun navigateToRestorePurchases() {
        // The application must be a CalnovoApplication, or the cast throws; restorePurchases is
        // called on the calling thread, and its list size fills the restore_purchases_result
        // format, so 3 purchases put 3 into that string.
        val restored = (activity.application as CalnovoApplication).applicationComponent.googleIapRepository().restorePurchases()
        Toast.makeText(activity, activity.getString(R.string.restore_purchases_result, restored.size), Toast.LENGTH_LONG).show()
    }

    /**
     * The chosen store comes back as RESULT_OK, which the home screen hands to its tabs.
     */
    fun navigateToInternationalStore() {
        // REQUEST_INTERNATIONAL_STORE, 1007, lets the caller tell this result from the sign-in
        // one.
        activity.startActivityForResult(Intent(activity, InternationalStoreActivity::class.java), REQUEST_INTERNATIONAL_STORE)
    }

    fun navigateToChangePassword() = view(Uri.parse(activity.getString(R.string.change_password_url)), R.string.profile_account_changepassword)

    fun navigateToExternalUrl(@StringRes titleId: Int, @StringRes urlId: Int) = view(Uri.parse(activity.getString(urlId)), titleId)

    fun navigateToContactUsUrl(@StringRes itemTitleId: Int, @StringRes urlId: Int, deviceMetadataQueryParams: Map<String, String>) {
        // Each map entry is appended, encoded, as a query parameter in the map's iteration order,
        // after any parameters the URL string already has.
        val uri = Uri.parse(activity.getString(urlId)).buildUpon()
        deviceMetadataQueryParams.forEach { (key, value) -> uri.appendQueryParameter(key, value) }
        view(uri.build(), itemTitleId)
    }

    fun navigateToContactUsEmail(
        @StringRes titleId: Int, @StringRes messageId: Int, @StringRes applicationNameId: Int, @StringRes errorId: Int,
        deviceMetadataEmailContent: String
    ) {
        // SENDTO with a mailto URI limits the choice to email apps; the subject joins two strings,
        // so the titles Help and Reader give Help - Reader.
        val email = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.contact_us_address)))
            .putExtra(Intent.EXTRA_SUBJECT, activity.getString(titleId) + " - " + activity.getString(applicationNameId))
            .putExtra(Intent.EXTRA_TEXT, deviceMetadataEmailContent)
        // If startActivity throws ActivityNotFoundException, the errorId toast is shown instead.
        try {
            activity.startActivity(Intent.createChooser(email, activity.getString(messageId)))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(activity, errorId, Toast.LENGTH_LONG).show()
        }
    }

    private fun view(uri: Uri, @StringRes titleId: Int) {
        // createChooser shows the picker every time, even when the user has a default app for the
        // URI.
        activity.startActivity(Intent.createChooser(Intent(Intent.ACTION_VIEW, uri), activity.getString(titleId)))
    }

    companion object {
        /**
         * Distinct values let an activity's onActivityResult tell which screen answered.
         */
        const val REQUEST_SIGN_IN = 1001
        const val REQUEST_UPDATE_PAYMENT_INFO = 1003
        const val REQUEST_INTERNATIONAL_STORE = 1007
    }
}
