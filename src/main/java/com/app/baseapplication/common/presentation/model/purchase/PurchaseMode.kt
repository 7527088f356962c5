/*
 * Enum of two purchase modes, SINGLE_ISSUE and SUBSCRIPTION, nothing else.
 */
package com.app.baseapplication.common.presentation.model.purchase

enum class PurchaseMode {
    SINGLE_ISSUE, SUBSCRIPTION
}
