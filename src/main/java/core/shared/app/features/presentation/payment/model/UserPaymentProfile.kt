package core.shared.app.features.presentation.payment.model

/**
 * The reader's stored payment method: a card (last4) or PayPal (emailPaypal), with the billing
 * address.
 */
data class UserPaymentProfile(
    val id: Long,
    val provider: String,
    val firstName: String?,
    val lastName: String?,
    val last4: String?,
    val emailPaypal: String?,
    val address: String?,
    val city: String?,
    val provinceCode: String?,
    val countryCode: String?
)
