/*
 * Shows a profile screen as a list of rows and acts as the view its presenter talks to.
 * newInstance stores the screen and the name of the screen it was opened from as arguments.
 * onCreate asks ProfileComponent for the matching presenter, onResume tracks the screen and
 * reloads the rows, and onDestroy destroys the presenter. The presenter is lateinit, so touching
 * it before onCreate throws. The view callbacks use requireView, so they only work while the
 * fragment's view exists.
 */
package app.profile.view

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.profile.presenter.AccountPresenter
import app.profile.presenter.BasePresenter
import app.profile.view.screen.ProfileScreen
import app.profile.view.screen.SignOutView
import app.shared.common.presentation.util.ViewVisibility
import com.audiencemedia.app428.R
import com.calnovo.baseapplication.initialization.presentation.view.CalnovoApplication
import lib.app.base.main.presentation.account.view.fragment.InjectedPresenterFragment

/**
 * A profile screen: the rows its presenter gives, reloaded each time the screen shows.
 */
class ProfileFragment : Fragment(), ProfileView, SignOutView, InjectedPresenterFragment {

    private lateinit var presenter: BasePresenter
    /**
     * One adapter is kept for the fragment's whole lifetime and attached to each new RecyclerView,
     * so rows already set survive when the view is recreated.
     */
    private val adapter = ProfileItemsAdapter()

    /**
     * If the argument is absent, this is an empty string.
     */
    override val sourceScreen: String
        get() = arguments?.getString(ARG_SOURCE_SCREEN).orEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app = (requireActivity().application as CalnovoApplication).applicationComponent
        presenter = ProfileComponent(app, requireActivity())
            .presenterFor(arguments?.getSerializable(ARG_SCREEN) as ProfileScreen?, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_profile, container, false).apply {
            findViewById<RecyclerView>(R.id.profile_items).let {
                it.layoutManager = LinearLayoutManager(context)
                it.adapter = adapter
            }
        }

    /**
     * This runs on every resume, not only the first, so returning to the screen sends another
     * screen event and fetches the rows again.
     */
    override fun onResume() {
        super.onResume()
        presenter.trackScreen()
        presenter.onRefresh()
    }

    override fun onDestroy() {
        presenter.destroy()
        super.onDestroy()
    }

    override fun getInjectedPresenter(): BasePresenter = presenter

    /**
     * Showing rows also hides any error message shown earlier.
     */
    override fun showItems(items: List<ProfileItem>) {
        ViewVisibility.hide(requireView().findViewById(R.id.profile_message))
        adapter.items = items
    }

    override fun showLoading() = ViewVisibility.show(requireView().findViewById(R.id.profile_loading))

    override fun hideLoading() = ViewVisibility.hide(requireView().findViewById(R.id.profile_loading))

    override fun onUnexpectedError() = showMessage(R.string.unexpected_error)

    override fun onNetworkError() = showMessage(R.string.network_error)

    override fun stopLibrarySync() {
        (requireActivity().application as CalnovoApplication).applicationComponent.readerSdkRepository().stopLibrarySync()
    }

    /**
     * Confirming calls signOut only when the presenter is an AccountPresenter. With any other
     * presenter, both buttons just close the dialog.
     */
    override fun showSignOutDialog() {
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.profile_account_signout_confirm)
            .setPositiveButton(R.string.profile_account_signout) { _, _ -> (presenter as? AccountPresenter)?.signOut() }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * The message stays visible until a later showItems hides it.
     */
    private fun showMessage(message: Int) {
        requireView().findViewById<TextView>(R.id.profile_message).apply {
            setText(message)
            ViewVisibility.show(this)
        }
    }

    companion object {
        private const val ARG_SCREEN = "ARG_SCREEN"
        private const val ARG_SOURCE_SCREEN = "ARG_SOURCE_SCREEN"

        /**
         * Both values go into the arguments bundle, so they survive when the system recreates the
         * fragment.
         */
        fun newInstance(screen: ProfileScreen?, sourceScreen: String) = ProfileFragment().apply {
            arguments = Bundle().apply {
                putSerializable(ARG_SCREEN, screen)
                putString(ARG_SOURCE_SCREEN, sourceScreen)
            }
        }
    }
}
