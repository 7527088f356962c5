/*
 * Sign-in form whose arguments come from newInstanceOfSignInFragment and are read in onCreateView.
 * A tap on the button reads the fields and runs login on the io dispatcher, in a coroutine whose
 * parent job is cancelled in onDestroy. A failure shows the error view; success calls onLoginDone
 * only when the hosting activity implements SignInListener, and otherwise nothing happens.
 */
package lib.app.base.main.presentation.authentication.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.shared.common.presentation.util.ViewVisibility
import com.audiencemedia.app428.R
import com.calnovo.baseapplication.initialization.presentation.view.CalnovoApplication
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The arguments are stored under fixed keys that onCreateView reads back with requireArguments.
 */
fun newInstanceOfSignInFragment(title: String, sourceScreen: String, isEmbedded: Boolean): SignInFragment =
    SignInFragment().apply {
        arguments = Bundle().apply {
            putString("TITLE", title)
            putString("SOURCE_SCREEN", sourceScreen)
            putBoolean("EMBEDDED", isEmbedded)
        }
    }

/**
 * E-mail and password sign-in; the host (a SignInListener) hears when the session is stored.
 */
class SignInFragment : Fragment() {

    interface SignInListener {
        fun onLoginDone()
    }

    /**
     * Parent of every sign-in coroutine; cancelling it in onDestroy stops a pending login from
     * reaching the view.
     */
    private val job = Job()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_sign_in, container, false).apply {
            findViewById<TextView>(R.id.sign_in_title).text = requireArguments().getString("TITLE")
            // embedded over another screen, the form must not let touches through to it
            isClickable = requireArguments().getBoolean("EMBEDDED")
            findViewById<View>(R.id.sign_in_button).setOnClickListener { signIn() }
        }

    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
    }

    private fun signIn() {
        // The fields are read on the main thread before launching, so the background login works
        // on a fixed copy of the input.
        val view = requireView()
        val email = view.findViewById<EditText>(R.id.sign_in_email).text.toString()
        val password = view.findViewById<EditText>(R.id.sign_in_password).text.toString()
        val app = (requireActivity().application as CalnovoApplication).applicationComponent
        val dispatchers = app.provideCoroutineDispatchers()
        // An error from an earlier attempt is hidden before each new attempt.
        ViewVisibility.hide(view.findViewById(R.id.sign_in_error))
        CoroutineScope(dispatchers.main + job).launch {
            try {
                withContext(dispatchers.io) { app.userProfileInteractor().login(email, password) }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that a cancelled job ends quietly instead of showing
                // the sign-in error.
                throw e
            } catch (e: Exception) {
                ViewVisibility.show(view.findViewById(R.id.sign_in_error))
                return@launch
            }
            (activity as? SignInListener)?.onLoginDone()
        }
    }
}
