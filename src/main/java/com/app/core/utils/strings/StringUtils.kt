/*
 * True for null or zero-length text; whitespace-only text counts as non-empty.
 */
package com.app.core.utils.strings

object StringUtils {
    fun isEmpty(text: String?): Boolean = text.isNullOrEmpty()
}
