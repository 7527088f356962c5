/*
 * Enum of three promotion kinds: FreeTrial, SinglePayment and RecurrentPayment.
 */
package com.app.baseapplication.common.presentation.model.profile

enum class PromotionType {
    FreeTrial, SinglePayment, RecurrentPayment
}
