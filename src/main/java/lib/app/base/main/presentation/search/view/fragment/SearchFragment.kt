/*
 * Queries arrive through performSearch, which runs a backend search for the current newsstand on
 * ScreenTasks, converts the result and hands the list to results::setItems for a two-column grid
 * of issue cards. The fragment asks for an options menu and attaches the activity's searchable
 * configuration to the menu's SearchView. Once its view exists it notifies a HomeContentListener
 * host, and tasks are cancelled in onDestroy.
 */
package lib.app.base.main.presentation.search.view.fragment

import android.app.SearchManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.magazine.core.coroutines.presentation.presenter.ScreenTasks
import app.navigation.AppNavigator
import com.audiencemedia.app428.R
import com.calnovo.baseapplication.common.presentation.common.model.mapping.NewsstandsConverter
import com.calnovo.baseapplication.common.presentation.common.view.adapter.IssueCardAdapter
import com.calnovo.baseapplication.initialization.presentation.view.CalnovoApplication
import lib.app.base.main.presentation.navigation.HomeContentListener

/**
 * Issues of the current newsstand that match the reader's search.
 */
class SearchFragment : Fragment() {

    /**
     * Resolved through the activity on each access, so it needs the fragment attached.
     */
    private val app get() = (requireActivity().application as CalnovoApplication).applicationComponent

    /**
     * Lazy, so that a context exists on first use; a tap opens the issue's profile with the search
     * string as the source.
     */
    private val results by lazy {
        IssueCardAdapter(requireContext()) { issue, _ -> AppNavigator(requireActivity()).navigateToMagazineProfile(issue, getString(R.string.search)) }
    }

    private val tasks by lazy { ScreenTasks(app.provideCoroutineDispatchers()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_search, container, false).apply {
            findViewById<RecyclerView>(R.id.search_results).let {
                // Two cards per row.
                it.layoutManager = GridLayoutManager(context, 2)
                it.adapter = results
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (activity as? HomeContentListener)?.onSearchFragmentLoaded()
    }

    /**
     * The home menu's search box sends its queries to the home screen as search intents.
     */
    @Deprecated("Deprecated in Java")
    override fun onPrepareOptionsMenu(menu: Menu) {
        // The search box sends its queries through the platform SearchManager using the activity's
        // searchable info; nothing happens if the menu has no such item.
        val searchManager = requireContext().getSystemService(SearchManager::class.java)
        (menu.findItem(R.id.action_search)?.actionView as? SearchView)
            ?.setSearchableInfo(searchManager.getSearchableInfo(requireActivity().componentName))
    }

    override fun onDestroy() {
        tasks.cancelTasks()
        super.onDestroy()
    }

    fun performSearch(query: String?) {
        // Null, empty or whitespace-only queries return early and leave the current results in
        // place.
        if (query.isNullOrBlank()) return
        tasks.run({
            // The current newsstand is read inside the task, so the search targets whichever
            // newsstand is current when it runs.
            NewsstandsConverter().transformPublicationIssueList(
                app.newsstandsBackendRepository().search(app.newsstandsDatabaseRepository().getCurrentNewsstand().id, query))
        }, results::setItems)
    }
}
