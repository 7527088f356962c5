package reader.newsstand.app.base.domain.repository.database

import android.content.Context
import app.core.base.layer.domain.model.Newsstand
import com.audiencemedia.app428.R
import com.google.gson.Gson

/**
 * The newsstand the reader shops in, kept on the device; the configured one until another is
 * chosen.
 */
class NewsstandsDatabaseRepository(private val context: Context) {
    private val preferences = context.getSharedPreferences("newsstands", Context.MODE_PRIVATE)

    fun getCurrentNewsstand(): Newsstand = Gson().fromJson(
        preferences.getString(KEY_CURRENT, null) ?: context.getString(R.string.default_newsstand), Newsstand::class.java)

    fun setCurrentNewsstand(newsstand: Newsstand) = preferences.edit().putString(KEY_CURRENT, Gson().toJson(newsstand)).apply()

    private companion object {
        const val KEY_CURRENT = "current_newsstand"
    }
}
