package com.app.baseapplication.common.data.network.model.dto

import com.app.baseapplication.common.presentation.model.profile.PromotionType

/**
 * A product the catalog sells for a publication (a single issue, type 1, or a subscription), with
 * its prices.
 */
data class Subscription(
    val product: Product,
    val prices: List<Price>?,
    val promotionType: PromotionType?,
    val renewalFrequency: String?
)

data class Product(val id: Int, val name: String, val type: Int, val credits: Int?)

data class Price(val amount: Double, val currencyCode: String, val storeSku: String?, val couponDto: Coupon?)

data class Coupon(val campaignCode: String?)
