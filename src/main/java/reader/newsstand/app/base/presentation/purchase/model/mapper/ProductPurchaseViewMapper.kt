/*
 * Turns a subscription and an already formatted price into the purchase screen's product line, and
 * supplies a factory that builds the mapper from a resources provider.
 */
package reader.newsstand.app.base.presentation.purchase.model.mapper

import com.app.baseapplication.common.data.network.model.dto.Subscription
import com.audiencemedia.app428.R
import dagger.internal.Factory
import data.repository.resources.ResourcesRepository
import javax.inject.Provider

/**
 * The line the purchase screen shows for a product and its price.
 */
class ProductPurchaseViewMapper(private val resourcesRepository: ResourcesRepository) {
    /**
     * Fills the purchase_product string's format slots with the product's name first and the price
     * second, using Kotlin's String.format.
     */
    fun map(product: Subscription, price: String): String =
        resourcesRepository.getString(R.string.purchase_product).format(product.product.name, price)
}

class ProductPurchaseViewMapperFactory(private val resourcesRepository: Provider<ResourcesRepository>) :
    Factory<ProductPurchaseViewMapper> {
    /**
     * Resolves the resources provider on each call, so each mapper gets the repository current at
     * that time.
     */
    override fun get() = ProductPurchaseViewMapper(resourcesRepository.get())

    companion object {
        @JvmStatic
        fun create(resourcesRepository: Provider<ResourcesRepository>) = ProductPurchaseViewMapperFactory(resourcesRepository)
    }
}
