/*
 * The home feed: a nullable list of lists, each holding items of any kind.
 */
package app.core.base.layer.data.webservice.api.response

data class HomeResponse(val lists: List<ListItem<List<ListItem<*>>>>?)
