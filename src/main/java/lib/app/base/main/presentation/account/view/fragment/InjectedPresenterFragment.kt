package lib.app.base.main.presentation.account.view.fragment

import app.profile.presenter.BasePresenter

/**
 * A fragment driven by a profile presenter that others may refresh.
 */
interface InjectedPresenterFragment {
    fun getInjectedPresenter(): BasePresenter?
}
