package core.coroutines

import app.webservice.model.response.ZenithResponse

/**
 * Runs a Zenith call and unwraps its envelope: the data, or an IllegalStateException when the
 * server answers status false.
 */
suspend fun <T> execute(call: suspend () -> ZenithResponse<T>): T {
    val response = call()
    check(response.status) { response.error ?: "Zenith request failed" }
    @Suppress("UNCHECKED_CAST")
    return response.data as T
}
