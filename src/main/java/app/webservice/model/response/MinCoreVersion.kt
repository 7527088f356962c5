/*
 * Response model carrying one version, kept as a string.
 */
package app.webservice.model.response

data class MinCoreVersion(val version: String)
