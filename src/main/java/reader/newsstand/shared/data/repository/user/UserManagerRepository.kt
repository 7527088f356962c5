/*
 * Keeps the signed-in reader's session in the "session" preferences and mirrors its token into the
 * reader SDK's auth. It does this at construction and whenever a session is saved or cleared, so
 * SDK requests follow the stored sign-in.
 */
package reader.newsstand.shared.data.repository.user

import android.content.Context
import com.calnovo.sdk.CalnovoPro
import com.calnovo.sdk.data.webservice.ApiToken

/**
 * A signed-in reader's session as the backend gives it.
 */
data class Session(val userId: String, val email: String, val token: String, val social: Boolean)

/**
 * The signed-in reader, kept on the device; the reader SDK gets the session's token.
 */
class UserManagerRepository(context: Context) {
    private val preferences = context.getSharedPreferences("session", Context.MODE_PRIVATE)

    init {
        // Restores a stored token into the SDK on creation; with no stored token, the SDK's
        // current token is left untouched.
        preferences.getString(KEY_TOKEN, null)?.let { CalnovoPro.sdk().auth.apiToken = ApiToken(it) }
    }

    /**
     * Signed in means a user id is stored; the token itself is not checked.
     */
    fun isUserLogged(): Boolean = getUserId() != null

    fun getUserId(): String? = preferences.getString(KEY_USER_ID, null)

    /**
     * Returns an empty string when no email is stored.
     */
    fun getEmail(): String = preferences.getString(KEY_EMAIL, null).orEmpty()

    fun isSocialAccount(): Boolean = preferences.getBoolean(KEY_SOCIAL, false)

    fun saveSession(session: Session) {
        preferences.edit().putString(KEY_USER_ID, session.userId).putString(KEY_EMAIL, session.email)
            .putString(KEY_TOKEN, session.token).putBoolean(KEY_SOCIAL, session.social).apply()
        // The SDK gets the new token at the same time the apply() write is queued.
        CalnovoPro.sdk().auth.apiToken = ApiToken(session.token)
    }

    fun clearSession() {
        // Clears every key in this preferences file, then removes the SDK token.
        preferences.edit().clear().apply()
        CalnovoPro.sdk().auth.apiToken = null
    }

    private companion object {
        const val KEY_USER_ID = "user_id"
        const val KEY_EMAIL = "email"
        const val KEY_TOKEN = "token"
        const val KEY_SOCIAL = "social"
    }
}
