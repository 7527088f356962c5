/*
 * A view that can ask the reader to confirm signing out.
 */
package app.profile.view.screen

interface SignOutView {
    fun showSignOutDialog()
}
