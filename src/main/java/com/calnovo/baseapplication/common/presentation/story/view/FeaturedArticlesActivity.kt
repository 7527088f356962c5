/*
 * Hosts the explore screen: a back-enabled toolbar titled from the explore_magazines string, above
 * a FeaturedArticlesFragment that is not in latest-news mode and opens on the tab named by the
 * EXPLORE_TAB extra.
 */
package com.calnovo.baseapplication.common.presentation.story.view

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.shared.base.presentation.common.core.extension.replace
import com.audiencemedia.app428.R
import com.calnovo.baseapplication.common.presentation.story.view.fragment.FeaturedArticlesFragment
import com.calnovo.common.presentation.view.CalnovoToolbar

class FeaturedArticlesActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_featured_list)
        setupToolbar()
        // Only on a fresh start, because after recreation the fragment manager brings back the
        // fragment it held and placing another would duplicate it. A missing extra passes null, so
        // the fragment keeps its own default tab.
        if (savedInstanceState == null) {
            supportFragmentManager.replace(R.id.fragment_container,
                    FeaturedArticlesFragment.newInstance(false, intent.getStringExtra("EXPLORE_TAB")))
        }
    }

    private fun setupToolbar() {
        val toolbar = findViewById<View>(R.id.toolbar_container).findViewById<CalnovoToolbar>(R.id.toolbar)
        toolbar.setupWithActivity(this)
        toolbar.setBackButtonEnabled(true)
        toolbar.setTitleEnabled(true)
        toolbar.setToolbarTitle(getString(R.string.explore_magazines))
    }
}
