/*
 * Builds the per-issue action sheet: BottomSheetManager clears the sheet, adds one element per
 * action in a fixed order and binds each to the issue, and the caller then shows or hides it. Each
 * element picks a plain row or a switch layout depending on whether it gets a checked state, and
 * reports clicks or switch changes with its own id and the issue.
 */
package com.calnovo.baseapplication.common.presentation.common.view.custom

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.shared.common.presentation.util.ViewVisibility
import com.audiencemedia.app428.R
import com.calnovo.sdk.CalnovoPro
import lib.app.base.main.presentation.issue.model.IssueItem

/**
 * The sheet of actions on one library issue, over the bottom of the home screen.
 */
class CalnovoBottomSheet(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs)

/**
 * One action of the sheet: a row that is clicked, or a switch that is turned on or off.
 */
class CalnovoBottomSheetElement(context: Context, itemId: Int, title: String, checked: Boolean?) : LinearLayout(context) {

    interface BottomSheetElementClickListener {
        fun onBottomSheetElementClick(itemId: Int, issueItem: IssueItem)
    }

    interface BottomSheetElementEnabledListener {
        fun onElementEnabled(itemId: Int, issueItem: IssueItem, isEnabled: Boolean)
    }

    /**
     * A null checked gives a plain row; any value gives the switch layout, whose title view is a
     * SwitchCompat.
     */
    private val row: TextView = LayoutInflater.from(context).inflate(
        if (checked == null) R.layout.bottom_sheet_item else R.layout.bottom_sheet_switch_item, this, true)
        .findViewById(R.id.bottom_sheet_item_title)

    init {
        // The view id is the action id, which bind passes back to the listeners.
        id = itemId
        row.text = title
        (row as? SwitchCompat)?.isChecked = checked == true
    }

    fun bind(issueItem: IssueItem, clickListener: BottomSheetElementClickListener, enabledListener: BottomSheetElementEnabledListener) {
        // Listeners are set after init has set the checked state, so that initial state fires no
        // callback; calling bind again replaces the listener.
        if (row is SwitchCompat) row.setOnCheckedChangeListener { _, on -> enabledListener.onElementEnabled(id, issueItem, on) }
        else row.setOnClickListener { clickListener.onBottomSheetElementClick(id, issueItem) }
    }
}

/**
 * Fills the sheet with the actions an issue allows (download or delete, archive, remove) and
 * shows or hides it.
 */
class BottomSheetManager(private val activity: Activity, private val bottomSheet: CalnovoBottomSheet) {

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both read as hidden.
     */
    val isBottomSheetShowing: Boolean
        get() = bottomSheet.visibility == View.VISIBLE

    fun initializeBottomSheet() = hideBottomSheet()

    fun setupBottomSheet(
        clickListener: CalnovoBottomSheetElement.BottomSheetElementClickListener,
        enabledListener: CalnovoBottomSheetElement.BottomSheetElementEnabledListener,
        issueItem: IssueItem
    ) {
        // Clears the previous issue's elements so that repeated setups don't stack rows.
        bottomSheet.removeAllViews()
        val downloaded = issueItem.issueId in CalnovoPro.sdk().downloadedIssues
        // For a downloaded issue with archived false, the sheet has a delete row, the archive
        // switch off, then a remove row; only the archive entry carries a checked state.
        listOf(
            if (downloaded) Triple(R.id.bottom_sheet_item_delete, R.string.bottom_sheet_delete, null)
            else Triple(R.id.bottom_sheet_item_download, R.string.bottom_sheet_download, null),
            Triple(R.id.bottom_sheet_item_archive, R.string.bottom_sheet_archive, issueItem.archived),
            Triple(R.id.bottom_sheet_item_remove, R.string.bottom_sheet_remove, null)
        ).forEach { (id, title, checked) ->
            bottomSheet.addView(CalnovoBottomSheetElement(activity, id, activity.getString(title), checked)
                .apply { bind(issueItem, clickListener, enabledListener) })
        }
    }

    fun showBottomSheet() = ViewVisibility.show(bottomSheet)

    fun hideBottomSheet() = ViewVisibility.hide(bottomSheet)
}
