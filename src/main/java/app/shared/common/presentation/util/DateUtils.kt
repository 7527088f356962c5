/*
 * Formats a date in the default locale's medium style, and keeps null as null.
 */
package app.shared.common.presentation.util

import java.text.DateFormat
import java.util.Date

object DateUtils {
    fun formatDate(date: Date?): String? = date?.let { DateFormat.getDateInstance(DateFormat.MEDIUM).format(it) }
}
