package reader.newsstand.app.base.domain.interactor.pricing.mapper

import com.app.baseapplication.common.data.network.model.dto.Price
import java.text.NumberFormat
import java.util.Currency

class PriceMapper {
    /**
     * The price in its own currency, as the device's locale writes money.
     */
    fun map(price: Price): String = NumberFormat.getCurrencyInstance()
        .apply { currency = Currency.getInstance(price.currencyCode) }.format(price.amount)
}
