package com.calnovo.common.presentation.view

/**
 * An adapter that shows ghost rows of shimmerLayoutId while its first data loads.
 */
interface ShimmerLoadingAdapter {
    val shimmerItemAmount: Int
    val shimmerLayoutId: Int
    val shimmerSpanCount: Int?
}
