package app.profile.view

import androidx.annotation.DrawableRes

/**
 * A row of a profile screen.
 */
sealed interface ProfileItem

/**
 * A row with a title, an optional text under it and icon, run by a click when it has one.
 */
data class ProfileActionItem(
    val title: String,
    val text: String? = null,
    val icon: ProfileIcon? = null,
    val click: (() -> Unit)? = null
) : ProfileItem

data class SectionTitle(val title: String) : ProfileItem

/**
 * A switch row; onCheckedChange is told each toggle.
 */
class SwitchItem(
    val title: String,
    val description: String,
    val onCheckedChange: (Boolean) -> Unit,
    var checked: Boolean
) : ProfileItem

sealed class ProfileIcon {
    data class Drawable(@DrawableRes val id: Int) : ProfileIcon()

    /**
     * A country's flag, as the emoji that draws it.
     */
    data class Flag(val flag: String) : ProfileIcon()
}
