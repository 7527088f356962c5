/*
 * Shows one explore tab's stories and drives ExploreContentPresenterImpl through its paging. The
 * presenter is built in onCreate and outlives the view, while the adapter lives from onViewCreated
 * to onDestroyView. Each new view restarts paging at page 1, and each destroyed view cancels
 * loading. Scrolling to the bottom asks for the next page, and the listener hears of loaded pages
 * or of a failure while nothing is shown.
 */
package com.calnovo.baseapplication.common.presentation.story.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.shared.base.presentation.common.story.model.ArticlesTab
import app.shared.base.presentation.common.story.model.StoryView
import app.shared.base.presentation.common.view.fragment.BaseFragment
import app.shared.common.presentation.mvp.presenter.BasePresenter
import app.shared.common.presentation.util.ViewVisibility
import com.audiencemedia.app428.R
import com.calnovo.baseapplication.common.presentation.home.service.ConnectionAwareFragment
import com.calnovo.baseapplication.common.presentation.story.presenter.ExploreContentPresenterImpl
import com.calnovo.baseapplication.common.presentation.story.view.ExploreContentPresenter
import com.calnovo.baseapplication.common.presentation.story.view.ExploreContentView
import com.calnovo.baseapplication.common.presentation.story.view.adapter.StoryListAdapter
import com.calnovo.baseapplication.initialization.presentation.view.CalnovoApplication

/**
 * One explore tab: its stories, loaded page by page as the list scrolls to its end.
 */
class ArticlesPageFragment : BaseFragment(), ExploreContentView, ConnectionAwareFragment,
    StoryListAdapter.OnClickIssueItemListener {

    private lateinit var presenter: ExploreContentPresenter
    private var listener: ArticlesPageListener? = null
    private var adapter: StoryListAdapter? = null

    /**
     * Read from the arguments on every access, so the fragment must be created with newInstance,
     * or requireArguments throws.
     */
    private val tab: ArticlesTab
        get() = requireArguments().getSerializable(ARG_TAB) as ArticlesTab

    fun setListener(listener: ArticlesPageListener) {
        this.listener = listener
    }

    override fun initializeInjector() {
        val component = (requireActivity().application as CalnovoApplication).applicationComponent
        presenter = ExploreContentPresenterImpl(this, component.latestNewsRepository(), component.readerSdkRepository(),
            component.resourcesRepository(), component.provideCoroutineDispatchers())
        presenter.setArticlesTab(tab)
    }

    override fun getPresenter(): BasePresenter = presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initializeInjector()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_articles_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter starts in the loading state, so showLoadingError and onConnectionAvailable
        // treat the page as still empty until stories arrive.
        adapter = StoryListAdapter(context, listOf(), this).apply { isLoading = true }
        view.findViewById<RecyclerView>(R.id.stories).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@ArticlesPageFragment.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Fires on every scroll event once the list can go no further down; the
                    // presenter's own guards keep this to one request per page.
                    if (!recyclerView.canScrollVertically(1)) presenter.getExploreContent()
                }
            })
        }
        // The presenter survives view recreation and may hold 0 or a later page, while the new
        // adapter is empty, so paging restarts here.
        presenter.nextPageNum = 1
        presenter.getExploreContent()
    }

    override fun onResume() {
        super.onResume()
        presenter.trackScreen()
    }

    override fun onDestroyView() {
        // Cancelling first keeps late results from reaching showState, whose requireView would
        // throw without a view.
        presenter.onLoadingCancelled()
        adapter = null
        super.onDestroyView()
    }

    override fun showStories(stories: List<StoryView>) {
        adapter?.run {
            isLoading = false
            addItems(stories)
        }
        listener?.onSuccess(tab)
    }

    override fun showState(state: ArticlesState) {
        val empty = requireView().findViewById<TextView>(R.id.empty_stories)
        // Only Empty stops the loading state and shows the empty text; every other state hides it.
        if (state is ArticlesState.Empty) {
            adapter?.isLoading = false
            ViewVisibility.show(empty)
        } else {
            ViewVisibility.hide(empty)
        }
    }

    /**
     * A page that shows nothing yet reports the failure, and its tab goes.
     */
    override fun showLoadingError() {
        // The check is != false so that a missing adapter counts too: a null adapter, a loading
        // one or one with no items reports failure, while an error after stories are shown is
        // silent.
        if (adapter?.run { isLoading || itemCount == 0 } != false) listener?.onFailure(tab)
    }

    override fun onClickIssueItem(item: StoryView, position: Int) {
        presenter.trackClickOnArticle(item, position, "", "")
        presenter.clickOnStoryItem(item)
    }

    /**
     * A page that shows no stories yet loads again from its first page.
     */
    override fun onConnectionAvailable() {
        // A null adapter, outside the view's lifetime, makes both checks false, and nothing
        // reloads.
        if (adapter?.itemCount == 0 || adapter?.isLoading == true) {
            presenter.nextPageNum = 1
            presenter.getExploreContent()
        }
    }

    override fun onConnectionLost() {
        // This also clears the presenter's in-flight flag, so onConnectionAvailable can start a
        // request again.
        presenter.onLoadingCancelled()
    }

    companion object {
        private const val ARG_TAB = "ARTICLES_TAB"

        fun newInstance(tab: ArticlesTab) = ArticlesPageFragment().apply {
            arguments = Bundle().apply { putSerializable(ARG_TAB, tab) }
        }
    }
}
