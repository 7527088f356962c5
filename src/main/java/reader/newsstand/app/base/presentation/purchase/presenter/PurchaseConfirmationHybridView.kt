/*
 * Callbacks through which the purchase confirmation presenter updates its screen.
 */
package reader.newsstand.app.base.presentation.purchase.presenter

interface PurchaseConfirmationHybridView {
    fun showProduct(product: String)
    fun showPurchased()
    fun showNotPurchased()
    fun showError()
}
