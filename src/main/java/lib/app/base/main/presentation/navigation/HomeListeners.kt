package lib.app.base.main.presentation.navigation

import lib.app.base.main.presentation.authentication.view.fragment.SignInFragment
import lib.app.base.main.presentation.issue.model.IssueItem

/**
 * What the home screen's tabs ask of it.
 */
interface HomeNavigationListener : SignInFragment.SignInListener {
    fun goToLibrary()
    fun openStorefront()
    fun setupBottomSheetElements(issueItem: IssueItem)
    fun hideBottomSheet()
}

interface HomeRefreshListener {
    /**
     * Tells the tabs that follow the connection that it is back.
     */
    fun reloadAllTabs()
}

interface HomeContentListener {
    fun onSearchFragmentLoaded()
}
