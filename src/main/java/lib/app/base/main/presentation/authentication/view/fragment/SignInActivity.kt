/*
 * Hosts SignInFragment as a standalone screen, built from the title and source screen passed
 * through intent(), and finishes with RESULT_OK once the fragment reports onLoginDone.
 */
package lib.app.base.main.presentation.authentication.view.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.shared.base.presentation.common.core.extension.replace
import com.audiencemedia.app428.R
import com.calnovo.baseapplication.common.presentation.common.view.activity.BaseActivity

/**
 * Sign-in on its own screen; ends with RESULT_OK once signed in.
 */
class SignInActivity : BaseActivity(), SignInFragment.SignInListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, so no second one is created over it.
        if (savedInstanceState == null) {
            // Missing extras become empty strings; false marks the fragment as not embedded.
            supportFragmentManager.replace(R.id.fragment_container, newInstanceOfSignInFragment(
                intent.getStringExtra(EXTRA_TITLE).orEmpty(), intent.getStringExtra(EXTRA_SOURCE_SCREEN).orEmpty(), false))
        }
    }

    override fun onLoginDone() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    companion object {
        private const val EXTRA_TITLE = "EXTRA_TITLE"
        private const val EXTRA_SOURCE_SCREEN = "EXTRA_SOURCE_SCREEN"

        /**
         * Builds the only intent this activity reads; its extra keys are private to this class.
         */
        fun intent(context: Context, title: String, sourceScreen: String): Intent = Intent(context, SignInActivity::class.java)
            .putExtra(EXTRA_TITLE, title).putExtra(EXTRA_SOURCE_SCREEN, sourceScreen)
    }
}
