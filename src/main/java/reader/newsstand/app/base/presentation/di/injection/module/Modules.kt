/*
 * Module classes that give a component its screen-bound objects: the activity and the purchase
 * confirmation view passed in at construction, plus two modules with no members.
 */
package reader.newsstand.app.base.presentation.di.injection.module

import android.app.Activity
import reader.newsstand.app.base.presentation.purchase.presenter.PurchaseConfirmationHybridView

/**
 * The screen an activity-scoped component belongs to.
 */
class ActivityModule(private val activity: Activity) {
    fun provideActivity(): Activity = activity
}

class PurchaseConfirmationModule(private val view: PurchaseConfirmationHybridView) {
    fun provideView(): PurchaseConfirmationHybridView = view
}

class PaymentMatchCountryInteractorActivityModule

class PaymentInfoStorageActivityModule
