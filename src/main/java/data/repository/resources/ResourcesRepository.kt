package data.repository.resources

import android.content.Context
import androidx.annotation.BoolRes
import androidx.annotation.StringRes

/**
 * The app's configuration and texts, read from its resources.
 */
class ResourcesRepository(private val context: Context) {
    fun getString(@StringRes id: Int): String = context.getString(id)

    fun getBoolean(@BoolRes id: Int): Boolean = context.resources.getBoolean(id)
}
