/*
 * Hosts one ProfileFragment for the screen and title passed in its intent. Callers build that
 * intent with intent(), so the extras use the same keys that onCreate reads.
 */
package app.profile.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.profile.view.screen.ProfileScreen
import app.shared.base.presentation.common.core.extension.replace
import com.audiencemedia.app428.R
import com.calnovo.baseapplication.common.presentation.common.view.activity.BaseActivity

/**
 * A profile screen of its own, under a toolbar with its title.
 */
class ProfileActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        setupToolbar(intent.getStringExtra(EXTRA_TITLE) ?: getString(R.string.tab_title_profile))
        // The fragment is created only on first start, because after recreation the fragment
        // manager restores the one already there. A missing screen extra passes null, which
        // ProfileComponent turns into the main profile menu.
        if (savedInstanceState == null) {
            supportFragmentManager.replace(R.id.fragment_container,
                ProfileFragment.newInstance(intent.getSerializableExtra(EXTRA_SCREEN) as ProfileScreen?, getString(R.string.an_more)))
        }
    }

    companion object {
        private const val EXTRA_TITLE = "EXTRA_TITLE"
        private const val EXTRA_SCREEN = "EXTRA_SCREEN"

        fun intent(context: Context, title: String?, screen: ProfileScreen?): Intent =
            Intent(context, ProfileActivity::class.java).putExtra(EXTRA_TITLE, title).putExtra(EXTRA_SCREEN, screen)
    }
}
