package app.di

import android.content.Context
import app.di.purchase.ApplicationComponent
import app.webservice.LatestNewsApiRepositoryImpl
import app.webservice.client.ZenithApiClient
import com.app.baseapplication.common.domain.repository.sdk.ReaderSdkRepository
import com.audiencemedia.app428.R
import core.coroutines.CoroutineDispatchers
import core.logging.LoggerRepository
import data.repository.resources.ResourcesRepository

/**
 * The application's single instances, made on first use: one Zenith client on the base URL
 * setting and the repositories over it.
 */
class ApplicationComponentImpl(context: Context) : ApplicationComponent {
    private val resourcesRepository = ResourcesRepository(context)

    private val zenithApiClient by lazy {
        ZenithApiClient(resourcesRepository.getString(R.string.zenith_api_url), LoggerRepository())
    }

    private val latestNewsRepository by lazy { LatestNewsApiRepositoryImpl(zenithApiClient) }

    private val readerSdkRepository = ReaderSdkRepository()

    override fun provideCoroutineDispatchers() = CoroutineDispatchers()

    override fun latestNewsRepository() = latestNewsRepository

    override fun readerSdkRepository() = readerSdkRepository

    override fun resourcesRepository() = resourcesRepository
}
