/*
 * Checks three library view classes built directly inside a bare AppCompatActivity. It covers
 * CalnovoConversionButton's text colour and background in its two modes, SortDialogRow's attribute
 * binding and selection toggle, and LibraryActionModeCallback's per-tab menu visibility, download
 * enabling and click dispatch. The attribute sets are built by hand, so each view is constructed
 * as if inflated from XML with exactly those attributes.
 */
package com.calnovo.baseapplication.common.presentation.library.view.custom

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.audiencemedia.app428.R
import com.calnovo.baseapplication.common.presentation.library.view.model.LibraryTabId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LibraryWidgetsTest {
    /**
     * This is a field initialiser, so each test gets its own activity to host the views and action
     * modes.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun conversionButtonPicksAReadableTextColour() {
        // Setting conversionPrimary to true at construction must give white text. The second
        // button, built without attributes, must give black.
        val primary = CalnovoConversionButton(activity,
            Robolectric.buildAttributeSet().addAttribute(R.attr.conversionPrimary, "true").build())
        val secondary = CalnovoConversionButton(activity)
        assertEquals(Color.WHITE, primary.currentTextColor)
        assertEquals(Color.BLACK, secondary.currentTextColor)

        // Switching mode after construction must change both the text colour and the background
        // drawable. createdFromResId tells which drawable resource the background came from.
        secondary.setButtonAsPrimary(activity)
        assertEquals(Color.WHITE, secondary.currentTextColor)
        assertEquals(R.drawable.button_solid_primary_background, shadowOf(secondary.background).createdFromResId)
        secondary.setButtonAsSecondary(activity)
        assertEquals(Color.BLACK, secondary.currentTextColor)
        assertEquals(R.drawable.button_solid_secondary_background, shadowOf(secondary.background).createdFromResId)
    }

    @Test
    fun sortRowShowsItsAttributesAndTogglesSelection() {
        val row = SortDialogRow(activity, Robolectric.buildAttributeSet()
            .addAttribute(R.attr.sortIcon, "@drawable/ic_action_archive").addAttribute(R.attr.sortTitle, "Title").build())
        assertEquals("Title", row.findViewById<TextView>(R.id.sort_title).text)
        assertEquals(R.drawable.ic_action_archive, shadowOf(row.findViewById<android.widget.ImageView>(R.id.sort_icon).drawable).createdFromResId)

        val selected = row.findViewById<View>(R.id.selected)
        // Starting from the initial state, the first toggle shows the selected marker and the
        // second hides it as GONE rather than INVISIBLE.
        row.toggleSelectedStatus()
        assertEquals(View.VISIBLE, selected.visibility)
        row.toggleSelectedStatus()
        assertEquals(View.GONE, selected.visibility)
    }

    @Test
    fun actionModeShowsAndDispatchesTheTabsActions() {
        val clicks = mutableListOf<String>()
        // Records each callback in call order, so the final list shows which clicks reached the
        // listener.
        val listener = object : LibraryActionModeCallback.LibraryActionModeListener {
            override fun onDestroyActionMode() { clicks += "destroy" }
            override fun onBulkDownloadClicked() { clicks += "download" }
            override fun onBulkArchivedClicked() { clicks += "archive" }
            override fun onBulkUnArchivedClicked() { clicks += "unarchive" }
            override fun onBulkDeleteClicked() { clicks += "delete" }
        }
        val callback = LibraryActionModeCallback(activity, LibraryTabId.ARCHIVED, listener)
        val mode = activity.startActionMode(callback)!!
        val menu = mode.menu
        fun item(id: Int) = menu.findItem(id)

        assertEquals(listOf(true, false, true, true), listOf(R.id.action_download, R.id.action_archive,
            R.id.action_unarchive, R.id.action_delete).map { item(it).isVisible })
        assertFalse(item(R.id.action_download).isEnabled)
        callback.setDownloadMenuItemEnabled(true)
        callback.onSelectedItemsChanged(menu)
        assertTrue(item(R.id.action_download).isEnabled)

        // All four ids are clicked, including archive, which is hidden in the ARCHIVED tab. The
        // expected list has no "archive", and "destroy" comes only from mode.finish().
        listOf(R.id.action_download, R.id.action_archive, R.id.action_unarchive, R.id.action_delete)
            .forEach { callback.onActionItemClicked(mode, item(it)) }
        mode.finish()
        assertEquals(listOf("download", "unarchive", "delete", "destroy"), clicks)

        val bookmarks = LibraryActionModeCallback(activity, LibraryTabId.BOOKMARKS, listener)
        val bookmarksMenu = activity.startActionMode(bookmarks)!!.menu
        // For BOOKMARKS, delete must be the only visible item in the whole menu. Every menu item
        // is counted, not just the four ids above.
        assertEquals(listOf(R.id.action_delete), (0 until bookmarksMenu.size()).map { bookmarksMenu.getItem(it) }
            .filter { it.isVisible }.map { it.itemId })
    }
}
