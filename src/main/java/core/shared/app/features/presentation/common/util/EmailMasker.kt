package core.shared.app.features.presentation.common.util

object EmailMasker {
    /**
     * Keeps the first letter of the name and the domain: "jane@example.com" gives "j***@example.com".
     */
    fun maskEmail(email: String): String {
        val at = email.indexOf('@')
        return if (at < 1) email else email.first() + "***" + email.substring(at)
    }
}
