package app.core.base.layer.data.webservice.api.response

/**
 * One entry of a home or compact list: a list of items, or an item (issue, publication, article,
 * banner, recommendation) of one.
 */
data class ListItem<T>(
    val id: Int,
    val type: String?,
    val code: String?,
    val title: String?,
    val subtitle: String?,
    val image: String?,
    val parentId: Int,
    val parentTitle: String?,
    val rootId: Int,
    val rootTitle: String?,
    val actionObjectId: String?,
    val events: List<ListItemEvent>?,
    val meta: ListItemMeta?,
    val items: T?
)

data class ListItemEvent(
    val targetResource: String?,
    val targetKey: String?,
    val targetRequestParameters: String?
)

data class ListItemMeta(
    val imageMobile: String?,
    val imageTabletLandscape: String?,
    val imageTabletPortrait: String?,
    val followedItemId: Int?
)
