/*
 * Lists the signed-in reader's library, filtered by the selected tab and sorted by purchase date
 * or title. load fetches the whole library into issues, and show derives shown from issues, tab
 * and byTitle, so every state change ends in show or load. Taps open the reader unless a selection
 * is running, and a long press starts an ActionMode whose bulk actions act on selected. Downloads
 * and deletes go through the reader SDK and re-render at once. Archive and remove changes go
 * through the entitlement API and then reload the library.
 */
package com.calnovo.baseapplication.common.presentation.library.view.fragment

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.magazine.core.coroutines.presentation.presenter.ScreenTasks
import app.profile.view.SyncLibraryActivity
import app.shared.common.presentation.util.ViewVisibility
import com.audiencemedia.app428.R
import com.calnovo.baseapplication.common.presentation.library.view.custom.LibraryActionModeCallback
import com.calnovo.baseapplication.common.presentation.library.view.custom.SortDialogRow
import com.calnovo.baseapplication.common.presentation.library.view.model.LibraryTabId
import com.calnovo.baseapplication.initialization.presentation.view.CalnovoApplication
import com.google.android.material.tabs.TabLayout
import lib.app.base.main.presentation.issue.model.IssueItem
import lib.app.base.main.presentation.navigation.HomeNavigationListener

/**
 * The signed-in reader's issues, by tab (all, bookmarked, downloaded, archived), in purchase or
 * title order; a long press selects issues for the bulk actions.
 */
class LibraryFragment : Fragment(), LibraryActionModeCallback.LibraryActionModeListener {

    /**
     * These are getters, not stored values: each access goes through requireActivity, so they
     * throw when the fragment is detached.
     */
    private val app get() = (requireActivity().application as CalnovoApplication).applicationComponent
    private val sdk get() = app.readerSdkRepository()
    private val tasks by lazy { ScreenTasks(app.provideCoroutineDispatchers()) }
    /**
     * Null when the host activity is not a HomeNavigationListener, which makes the storefront and
     * bottom-sheet taps do nothing.
     */
    private val navigation get() = activity as? HomeNavigationListener

    /**
     * issues is the whole library from the last load; shown is the filtered, sorted subset that
     * the adapter reads by position.
     */
    private var issues = listOf<IssueItem>()
    private var shown = listOf<IssueItem>()
    private var tab = LibraryTabId.ISSUES
    private var byTitle = false
    /**
     * Membership uses IssueItem equality; select toggles an item in or out.
     */
    private val selected = mutableSetOf<IssueItem>()
    private var actionMode: ActionMode? = null
    private var actionModeCallback: LibraryActionModeCallback? = null
    private val adapter = IssuesAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_library, container, false).apply {
            findViewById<TabLayout>(R.id.library_tabs).apply {
                resources.getStringArray(R.array.library_tabs).forEach { addTab(newTab().setText(it)) }
                addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(selectedTab: TabLayout.Tab) {
                        // The tab position is used as the enum ordinal, so the library_tabs array
                        // must list the tabs in LibraryTabId order and have no more than four
                        // entries, else values() throws. Switching tabs ends any selection before
                        // re-filtering.
                        tab = LibraryTabId.values()[selectedTab.position]
                        actionMode?.finish()
                        show()
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab) {}
                    override fun onTabReselected(tab: TabLayout.Tab) {}
                })
            }
            findViewById<RecyclerView>(R.id.library_items).let {
                it.layoutManager = LinearLayoutManager(context)
                it.adapter = adapter
            }
            findViewById<View>(R.id.library_sort).setOnClickListener { showSortDialog() }
            findViewById<View>(R.id.library_sync).setOnClickListener { startActivity(Intent(context, SyncLibraryActivity::class.java)) }
            findViewById<View>(R.id.library_go_to_shop).setOnClickListener { navigation?.openStorefront() }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = load()

    override fun onDestroy() {
        tasks.cancelTasks()
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Reloads only if the view is still there, for a RESULT_OK from any request.
        if (resultCode == Activity.RESULT_OK && view != null) load()
    }

    fun setToolbarMenuVisibility(visible: Boolean) {
        view?.findViewById<View>(R.id.library_actions)?.let { if (visible) ViewVisibility.show(it) else ViewVisibility.hide(it) }
    }

    fun openReader(publicationId: Int, issueId: Int, pageIndex: Int?, articleId: Int?) = sdk.openReader(issueId, pageIndex, articleId)

    /**
     * show runs right after the SDK call, so the download state it renders is whatever
     * isDownloaded reports at that moment.
     */
    fun onDownloadEntitlementViewClicked(issueItem: IssueItem) = sdk.download(issueItem.issueId).also { show() }

    fun onDeleteEntitlementViewClicked(issueItem: IssueItem) = sdk.delete(issueItem.issueId).also { show() }

    /**
     * Remove and archive go through update, which reloads the whole library once the change
     * completes.
     */
    fun onRemoveEntitlementViewClicked(issueItem: IssueItem) = update { app.entitlementApiRepository().remove(issueItem.issueId) }

    fun onArchiveEntitlementViewClicked(issueItem: IssueItem, archived: Boolean) =
        update { app.entitlementApiRepository().setArchived(issueItem.issueId, archived) }

    /**
     * Clears the selection and re-renders so the rows lose their activated state.
     */
    override fun onDestroyActionMode() {
        actionMode = null
        selected.clear()
        show()
    }

    override fun onBulkDownloadClicked() = bulk { sdk.download(it.issueId) }

    override fun onBulkDeleteClicked() = bulk { sdk.delete(it.issueId) }

    override fun onBulkArchivedClicked() = bulkUpdate(true)

    override fun onBulkUnArchivedClicked() = bulkUpdate(false)

    private fun load() {
        // When signed out, it renders the current issues without fetching; at first that is the
        // empty list, so the empty view shows.
        if (!app.userManagerRepository().isUserLogged()) return show()
        tasks.run({ app.entitlementApiRepository().getLibrary() }, {
            issues = it
            show()
        })
    }

    /**
     * A finished change is followed by load, so the list shows what getLibrary returns rather than
     * a local edit.
     */
    private fun update(change: suspend () -> Unit) = tasks.run({ change() }, { load() })

    /**
     * Runs the action on each selected issue, then ends the selection with finish().
     */
    private fun bulk(action: (IssueItem) -> Unit) {
        selected.forEach(action)
        actionMode?.finish()
    }

    private fun bulkUpdate(archived: Boolean) {
        // The ids are copied before finish(), so the archive update does not depend on selected,
        // which onDestroyActionMode clears.
        val issueIds = selected.map { it.issueId }
        actionMode?.finish()
        update { issueIds.forEach { app.entitlementApiRepository().setArchived(it, archived) } }
    }

    private fun show() {
        val view = view ?: return
        // ISSUES hides archived issues, BOOKMARKS and DOWNLOADED include archived ones that match,
        // and ARCHIVED shows only archived issues.
        shown = issues.filter {
            when (tab) {
                LibraryTabId.ISSUES -> !it.archived
                LibraryTabId.BOOKMARKS -> it.bookmarked
                LibraryTabId.DOWNLOADED -> sdk.isDownloaded(it.issueId)
                LibraryTabId.ARCHIVED -> it.archived
            }
        }.let { list -> if (byTitle) list.sortedBy { it.issueName } else list.sortedByDescending { it.purchaseDate } }
        adapter.notifyDataSetChanged()
        view.findViewById<View>(R.id.library_empty).let { if (shown.isEmpty()) ViewVisibility.show(it) else ViewVisibility.hide(it) }
    }

    private fun select(issue: IssueItem) {
        // remove returns false when the issue was not selected, so one call toggles: a second tap
        // on the same issue deselects it.
        if (!selected.remove(issue)) selected += issue
        val callback = actionModeCallback ?: return
        // Each action is enabled if at least one selected issue could use it. With one downloaded
        // and one not-downloaded issue selected, both download and delete are on; an empty
        // selection turns all four off.
        callback.setDownloadMenuItemEnabled(selected.any { !sdk.isDownloaded(it.issueId) })
        callback.setDeleteMenuItemEnabled(selected.any { sdk.isDownloaded(it.issueId) })
        callback.setArchiveMenuItemEnabled(selected.any { !it.archived })
        callback.setUnarchiveMenuItemEnabled(selected.any { it.archived })
        actionMode?.let { callback.onSelectedItemsChanged(it.menu) }
        adapter.notifyDataSetChanged()
    }

    private fun startSelection(issue: IssueItem) {
        // The mode and callback are created only on the first long press, with the tab that is
        // current at that time; later presses only toggle.
        if (actionMode == null) {
            actionModeCallback = LibraryActionModeCallback(context, tab, this)
            actionMode = requireActivity().startActionMode(actionModeCallback)
        }
        select(issue)
    }

    private fun showSortDialog() {
        val sortView = layoutInflater.inflate(R.layout.dialog_library_sort, null)
        val byDate = sortView.findViewById<SortDialogRow>(R.id.sort_by_date).apply { setSelectedStatus(!byTitle) }
        val title = sortView.findViewById<SortDialogRow>(R.id.sort_by_title).apply { setSelectedStatus(byTitle) }
        val dialog = AlertDialog.Builder(requireContext()).setTitle(R.string.library_sort).setView(sortView).show()
        // Each row holds the sort it stands for; a tap flips both rows' marks, applies that sort,
        // re-renders and closes the dialog.
        listOf(byDate to false, title to true).forEach { (row, sortByTitle) ->
            row.setOnClickListener {
                byDate.toggleSelectedStatus()
                title.toggleSelectedStatus()
                byTitle = sortByTitle
                show()
                dialog.dismiss()
            }
        }
    }

    private inner class IssuesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = shown.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.library_issue_item, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Reads shown, so the count and positions match the last show call.
            val issue = shown[position]
            holder.itemView.apply {
                isActivated = issue in selected
                findViewById<TextView>(R.id.library_issue_name).text = issue.issueName
                findViewById<TextView>(R.id.library_publication_name).text = issue.publicationName
                findViewById<TextView>(R.id.library_issue_state).setText(
                    if (sdk.isDownloaded(issue.issueId)) R.string.library_downloaded else R.string.library_not_downloaded)
                findViewById<View>(R.id.library_item_more).setOnClickListener { navigation?.setupBottomSheetElements(issue) }
                // While a selection is running, a tap toggles the issue; otherwise it opens the
                // reader with no page or article.
                setOnClickListener { if (actionMode != null) select(issue) else openReader(issue.publicationId, issue.issueId, null, null) }
                setOnLongClickListener {
                    startSelection(issue)
                    true
                }
            }
        }
    }
}
