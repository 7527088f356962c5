/*
 * Destroys the presenter in onDestroy before the platform's own teardown. Subclasses supply the
 * injection and the presenter.
 */
package app.shared.base.presentation.common.view.fragment

import androidx.fragment.app.Fragment
import app.shared.common.presentation.mvp.presenter.BasePresenter

abstract class BaseFragment : Fragment() {

    abstract fun initializeInjector()

    abstract fun getPresenter(): BasePresenter

    override fun onDestroy() {
        getPresenter().destroy()
        super.onDestroy()
    }
}
