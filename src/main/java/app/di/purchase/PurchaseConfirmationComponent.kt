/*
 * Contract for filling a PurchaseConfirmationActivity's dependencies.
 */
package app.di.purchase

import com.calnovo.baseapplication.common.presentation.issue.view.activity.PurchaseConfirmationActivity

interface PurchaseConfirmationComponent {
    fun inject(activity: PurchaseConfirmationActivity)
}
