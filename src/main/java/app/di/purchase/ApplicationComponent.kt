package app.di.purchase

import app.domain.repository.LatestNewsRepository
import com.app.baseapplication.common.domain.repository.sdk.ReaderSdkRepository
import core.coroutines.CoroutineDispatchers
import data.repository.resources.ResourcesRepository

/**
 * What the application gives the screens' components.
 */
interface ApplicationComponent {
    fun provideCoroutineDispatchers(): CoroutineDispatchers

    fun latestNewsRepository(): LatestNewsRepository

    fun readerSdkRepository(): ReaderSdkRepository

    fun resourcesRepository(): ResourcesRepository
}
