/*
 * Tests the settings repository from the application's own component against the test backend, and
 * how the execute helper handles a response whose status is false.
 */
package app.webservice

import app.webservice.model.response.ZenithResponse
import com.audiencemedia.app428.startBackend
import com.calnovo.baseapplication.initialization.presentation.view.CalnovoApplication
import core.coroutines.execute
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SettingsApiRepositoryImplTest {
    private val backend = startBackend()
    /**
     * Taken from the real application component, so the call goes through the app's own wiring to
     * the test backend.
     */
    private val repository = (RuntimeEnvironment.getApplication() as CalnovoApplication).applicationComponent.settingsRepository()

    @After
    fun tearDown() = backend.stop()

    @Test
    fun minCoreVersionComesFromTheBackend() = runBlocking {
        assertEquals("1.40.0", repository.getMinCoreVersion().version)
    }

    @Test
    fun executeThrowsTheServersErrorOnStatusFalse() = runBlocking {
        // A false status must turn into a thrown exception carrying the server's error text as its
        // message.
        val failure = runCatching { execute { ZenithResponse<String>(false, "expired", null) } }
        assertEquals("expired", failure.exceptionOrNull()!!.message)
    }
}
