/*
 * Stand-in for Google Play billing, which can't be had here. The store answers every purchase
 * unpaid; only a test's own call may set paid.
 */
package reader.newsstand.app.base.domain.repository.billing

class GoogleIapRepository {
    var paid = false

    fun purchase(sku: String): Boolean = paid

    /**
     * The purchases the store holds for this account: none here.
     */
    fun restorePurchases(): List<String> = listOf()
}
