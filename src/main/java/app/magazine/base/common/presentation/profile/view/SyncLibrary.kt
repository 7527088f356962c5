/*
 * Splits the library-sync screen into presenter actions and view callbacks.
 */
package app.magazine.base.common.presentation.profile.view

interface SyncLibraryContract {
    fun goToFaqsAndHelp()
    fun goToLibrary()
    fun startLibrarySync()
}

interface SyncLibraryView {
    fun onNetworkError()
    fun launchSyncService()
}
