package app.magazine.base.common.domain.interactor

import android.content.Context
import com.audiencemedia.app428.R

/**
 * The licences of the libraries the app ships, from res/raw/third_party_licenses.txt.
 */
class ThirdPartyLicenseInteractor(private val context: Context) {
    suspend fun getThirdPartyLicences(): String =
        context.resources.openRawResource(R.raw.third_party_licenses).bufferedReader().use { it.readText() }
}
