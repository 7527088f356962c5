/*
 * The profile sub-screens, each mapped by ProfileComponent to its own presenter.
 */
package app.profile.view.screen

enum class ProfileScreen {
    ACCOUNT, USER_ID, PREFERENCES, SUPPORT, ABOUT, HOW_TO_NAVIGATE
}
