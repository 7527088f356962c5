/*
 * Creates the featured-articles presenter for the view given at construction. It passes in the
 * news repository, the dispatchers and the default tab name, which it reads from the fragment's
 * string resources. The fragment must be attached when this runs, because Fragment.getString needs
 * its context.
 */
package app.shared.base.presentation.common.core.dagger.module

import androidx.fragment.app.Fragment
import app.domain.repository.LatestNewsRepository
import com.audiencemedia.app428.R
import com.calnovo.baseapplication.common.presentation.story.presenter.FeaturedArticlesPresenterImpl
import com.calnovo.baseapplication.common.presentation.story.view.FeaturedArticlesPresenter
import com.calnovo.baseapplication.common.presentation.story.view.FeaturedArticlesView
import core.coroutines.CoroutineDispatchers

class FeaturedArticlesModule(private val view: FeaturedArticlesView) {
    fun provideFeaturedArticlesPresenter(
        fragment: Fragment,
        latestNewsRepository: LatestNewsRepository,
        coroutineDispatchers: CoroutineDispatchers
    ): FeaturedArticlesPresenter = FeaturedArticlesPresenterImpl(
        view, latestNewsRepository, fragment.getString(R.string.explore_default_tab), coroutineDispatchers)
}
