/*
 * Small interactors, each wrapping one or two repositories or Android services with little logic
 * of its own. Between them they cover device details and connectivity, the session, the
 * cellular-download preference, and the choice of newsstand. Callers use them without touching the
 * repositories directly. DeviceMetadata is assembled from string resources, Build fields and the
 * stored user id.
 */
package magazine.profile.interactor

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import app.core.base.layer.domain.model.Newsstand
import com.audiencemedia.app428.R
import com.calnovo.baseapplication.common.data.webservice.configuration.api.AuthenticationApi
import core.coroutines.execute
import data.repository.ConfigurationRepository
import reader.newsstand.app.base.domain.repository.api.NewsstandsApiRepository
import reader.newsstand.app.base.domain.repository.database.NewsstandsDatabaseRepository
import reader.newsstand.shared.data.repository.user.UserManagerRepository

/**
 * userId is whatever getUserId returns; the API repositories treat null as not signed in.
 */
data class DeviceMetadata(
    val applicationName: String,
    val applicationVersion: String,
    val osVersion: String,
    val deviceModel: String,
    val userId: String?
)

/**
 * The device, its connection and the signed-in account, for the support screens.
 */
class SettingsInteractor(private val context: Context, private val userManagerRepository: UserManagerRepository) {

    /**
     * Device model joins manufacturer and model with a space, e.g. "Google Pixel 7"; the other
     * fields come from two string resources and the OS release.
     */
    suspend fun getDeviceMetadata() = DeviceMetadata(context.getString(R.string.application_name),
        context.getString(R.string.app_version), Build.VERSION.RELEASE, "${Build.MANUFACTURER} ${Build.MODEL}",
        userManagerRepository.getUserId())

    /**
     * activeNetworkInfo is deprecated on newer APIs; a null (no active network) counts as offline
     * through the == true comparison.
     */
    @Suppress("DEPRECATION")
    fun isConnectedToInternet(): Boolean =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true

    /**
     * An empty contact_us_url resource means the build offers no contact page.
     */
    fun hasContactUsUrl(): Boolean = context.getString(R.string.contact_us_url).isNotEmpty()

    suspend fun getEmail(): String = userManagerRepository.getEmail()

    suspend fun hasSocialAccount(): Boolean = userManagerRepository.isSocialAccount()
}

/**
 * Signing in and out against the backend.
 */
class UserProfileInteractor(
    private val userManagerRepository: UserManagerRepository,
    private val authenticationApi: AuthenticationApi,
    private val configurationRepository: ConfigurationRepository
) {
    /**
     * The credentials go to the API as a two-key map; saveSession only gets what execute returns,
     * so if the call throws, no session is saved.
     */
    suspend fun login(email: String, password: String) {
        userManagerRepository.saveSession(execute { authenticationApi.login(mapOf("email" to email, "password" to password)) })
    }

    suspend fun logoutUser() = userManagerRepository.clearSession()

    fun hasGigya(): Boolean = configurationRepository.hasGigya()
}

/**
 * The reader's own settings, kept on the device.
 */
class PreferencesInteractor(context: Context) {
    /**
     * One private file named "preferences" holds every key this class uses.
     */
    private val preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE)

    /**
     * Defaults to false, so cellular downloads stay off until the reader turns them on.
     */
    fun getDownloadUsingCellular(): Boolean = preferences.getBoolean(KEY_CELLULAR, false)

    /**
     * apply writes to disk asynchronously; a read right after still sees the new value from
     * memory.
     */
    fun saveDownloadUsingCellular(enabled: Boolean) = preferences.edit().putBoolean(KEY_CELLULAR, enabled).apply()

    private companion object {
        const val KEY_CELLULAR = "download_using_cellular"
    }
}

/**
 * The newsstands (international stores) and the one the reader shops in.
 */
class NewsstandsInteractor(
    private val newsstandsDatabaseRepository: NewsstandsDatabaseRepository,
    private val newsstandsApiRepository: NewsstandsApiRepository
) {
    /**
     * Read from the local database without suspending; only the full list of newsstands comes from
     * the network.
     */
    fun getCurrentNewsstand(): Newsstand = newsstandsDatabaseRepository.getCurrentNewsstand()

    fun setCurrentNewsstand(newsstand: Newsstand) = newsstandsDatabaseRepository.setCurrentNewsstand(newsstand)

    suspend fun getNewsstands(): List<Newsstand> = newsstandsApiRepository.getNewsstands()
}
