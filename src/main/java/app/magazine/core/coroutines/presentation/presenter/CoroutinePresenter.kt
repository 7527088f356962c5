package app.magazine.core.coroutines.presentation.presenter

import core.coroutines.CoroutineDispatchers
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class CoroutinePresenter {
    private val job = SupervisorJob()

    /**
     * Runs onBackground on the io dispatcher, then onSuccess with its result, or onError with what
     * it threw, on the main dispatcher.
     */
    protected fun <T> runTask(
        onBackground: suspend () -> T,
        onSuccess: (T) -> Unit,
        onError: (Throwable) -> Unit = {},
        coroutineDispatchers: CoroutineDispatchers
    ) {
        CoroutineScope(coroutineDispatchers.main + job).launch {
            val result = try {
                withContext(coroutineDispatchers.io) { onBackground() }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                onError(e)
                return@launch
            }
            onSuccess(result)
        }
    }

    /**
     * Drops the results of the tasks still running.
     */
    fun cancelTasks() {
        job.cancelChildren()
    }
}

/**
 * Background work for a screen that has no presenter of its own.
 */
class ScreenTasks(private val coroutineDispatchers: CoroutineDispatchers) : CoroutinePresenter() {
    fun <T> run(onBackground: suspend () -> T, onSuccess: (T) -> Unit, onError: (Throwable) -> Unit = {}) =
        runTask(onBackground, onSuccess, onError, coroutineDispatchers)
}
