/*
 * Stand-in for Google Play billing, which can't be had here. The store answers every purchase
 * unpaid; only a test's own call may set paid.
 */
package reader.newsstand.app.base.domain.repository.billing

class GoogleIapRepository {
    var paid = false

    fun purchase(sku: String): Boolean = paid
}
