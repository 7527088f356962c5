package app.webservice

import app.webservice.client.ZenithApiClient
import app.webservice.model.response.ZenithResponse
import com.audiencemedia.app428.R
import com.audiencemedia.app428.host.ZenithBackend
import core.coroutines.execute
import core.logging.LoggerRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SettingsApiRepositoryImplTest {
    private val backend = ZenithBackend()
    private val baseUrl = RuntimeEnvironment.getApplication().getString(R.string.zenith_api_url).also { backend.start(it) }
    private val repository = SettingsApiRepositoryImpl(ZenithApiClient(baseUrl, LoggerRepository()))

    @After
    fun tearDown() = backend.stop()

    @Test
    fun minCoreVersionComesFromTheBackend() = runBlocking {
        assertEquals("1.40.0", repository.getMinCoreVersion().version)
    }

    @Test
    fun executeThrowsTheServersErrorOnStatusFalse() = runBlocking {
        val failure = runCatching { execute { ZenithResponse<String>(false, "expired", null) } }
        assertEquals("expired", failure.exceptionOrNull()!!.message)
    }
}
