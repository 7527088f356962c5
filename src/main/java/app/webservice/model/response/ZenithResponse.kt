package app.webservice.model.response

/**
 * The envelope every Zenith answer comes in.
 */
class ZenithResponse<T>(val status: Boolean, val error: String?, val data: T?)
