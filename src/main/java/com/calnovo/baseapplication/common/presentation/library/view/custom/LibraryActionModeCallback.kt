/*
 * Drives the contextual bulk-action bar of the library lists: it inflates a menu with download,
 * archive, unarchive and delete items and, per library tab, decides which are visible, whether
 * they are enabled, how their icons are tinted and what a click does. Enabled states are stored by
 * the public setters and reach the menu only when setupActionMode runs again, through
 * onPrepareActionMode or onSelectedItemsChanged, so callers set the flags first and then call
 * onSelectedItemsChanged. Each setup stores one lambda per item, and onActionItemClicked runs the
 * stored lambda, which forwards to LibraryActionModeListener.
 */
package com.calnovo.baseapplication.common.presentation.library.view.custom

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import androidx.annotation.DrawableRes
import app.common.base.presentation.ui.util.drawable.tintIcon
import com.audiencemedia.app428.R
import com.calnovo.baseapplication.common.presentation.library.view.model.LibraryTabId

class LibraryActionModeCallback(
    private val context: Context?,
    private val libraryTabId: LibraryTabId,
    private val libraryActionModeListener: LibraryActionModeListener
): ActionMode.Callback {

  /**
   * Assigned only by the tab setups; before the first setup they are uninitialized, which
   * onActionItemClicked checks before invoking.
   */
  private lateinit var downloadActionListener: () -> Unit
  private lateinit var archiveActionListener: () -> Unit
  private lateinit var unArchiveActionListener: () -> Unit
  private lateinit var deleteActionListener: () -> Unit

  /**
   * Keys are 0 download, 1 delete, 2 archive and 3 unarchive; a missing key reads as false, so
   * every item starts disabled until its setter is called.
   */
  private val enabledIconsMap: MutableMap<Int, Boolean> = mutableMapOf()

  /*
   * Actions setup
   * */
  private fun setUpBookmarksActionMode(menu: Menu) {
    //manage download visibility and actions
    menu.findItem(R.id.action_download).apply {
      // Bookmarks offer only delete; the other items are hidden and given no-op lambdas so their
      // lateinit fields are still set.
      isVisible = false
      downloadActionListener = {}
    }

    //manage archive visibility and actions
    menu.findItem(R.id.action_archive).apply {
      isVisible = false
      archiveActionListener = {}
    }

    //manage unarchive visibility and actions
    menu.findItem(R.id.action_unarchive).apply {
      isVisible = false
      unArchiveActionListener = {}
    }

    //manage deletion visibility and actions
    menu.findItem(R.id.action_delete).apply {
      // Visibility is set explicitly here, while setupMenuItem leaves visibility as the menu
      // already has it.
      isVisible = true
      setupMenuItem(this, R.drawable.ic_action_delete, isDeleteMenuItemEnabled())
      deleteActionListener = { libraryActionModeListener.onBulkDeleteClicked() }
    }
  }

  private fun setUpDownloadedActionMode(menu: Menu) {
    //manage download visibility and actions
    menu.findItem(R.id.action_download).apply {
      // On this tab archive, unarchive and delete are configured and download is hidden.
      isVisible = false
      downloadActionListener = {}
    }

    //manage archive visibility and actions
    menu.findItem(R.id.action_archive).apply {
      setupMenuItem(this, R.drawable.ic_action_archive, isArchiveMenuItemEnabled())
      archiveActionListener = { libraryActionModeListener.onBulkArchivedClicked() }
    }

    //manage unarchive visibility and actions
    menu.findItem(R.id.action_unarchive).apply {
      setupMenuItem(this, R.drawable.ic_action_unarchive, isUnarchiveMenuItemEnabled())
      unArchiveActionListener = { libraryActionModeListener.onBulkUnArchivedClicked() }
    }

    //manage deletion visibility and actions
    menu.findItem(R.id.action_delete).apply {
      setupMenuItem(this, R.drawable.ic_action_delete, isDeleteMenuItemEnabled())
      deleteActionListener = { libraryActionModeListener.onBulkDeleteClicked() }
    }
  }

  private fun setUpMagazineActionMode(menu: Menu) {
    //manage download visibility and actions
    menu.findItem(R.id.action_download).apply {
      // Issues tab: download, archive and delete are configured, and unarchive is hidden.
      setupMenuItem(this, R.drawable.ic_action_download, isDownloadMenuItemEnabled())
      downloadActionListener = { libraryActionModeListener.onBulkDownloadClicked() }
    }

    //manage archive visibility and actions
    menu.findItem(R.id.action_archive).apply {
      setupMenuItem(this, R.drawable.ic_action_archive, isArchiveMenuItemEnabled())
      archiveActionListener = { libraryActionModeListener.onBulkArchivedClicked() }
    }

    //manage unarchive visibility and actions
    menu.findItem(R.id.action_unarchive).apply {
      isVisible = false
      unArchiveActionListener = {}
    }

    //manage deletion visibility and actions
    menu.findItem(R.id.action_delete).apply {
      setupMenuItem(this, R.drawable.ic_action_delete, isDeleteMenuItemEnabled())
      deleteActionListener = { libraryActionModeListener.onBulkDeleteClicked() }
    }
  }

  private fun setUpArchivedActionMode(menu: Menu) {
    //manage download visibility and actions
    menu.findItem(R.id.action_download).apply {
      // Archived tab: download, unarchive and delete are configured, and archive is hidden.
      setupMenuItem(this, R.drawable.ic_action_download, isDownloadMenuItemEnabled())
      downloadActionListener = { libraryActionModeListener.onBulkDownloadClicked() }
    }

    //manage archive visibility and actions
    menu.findItem(R.id.action_archive).apply {
      isVisible = false
      archiveActionListener = {}
    }

    //manage unarchive visibility and actions
    menu.findItem(R.id.action_unarchive).apply {
      setupMenuItem(this, R.drawable.ic_action_unarchive, isUnarchiveMenuItemEnabled())
      unArchiveActionListener = { libraryActionModeListener.onBulkUnArchivedClicked() }
    }

    //manage deletion visibility and actions
    menu.findItem(R.id.action_delete).apply {
      setupMenuItem(this, R.drawable.ic_action_delete, isDeleteMenuItemEnabled())
      deleteActionListener = { libraryActionModeListener.onBulkDeleteClicked() }
    }
  }

  private fun setupMenuItem(
      menuItem: MenuItem,
      @DrawableRes icon: Int,
      isEnabled: Boolean
  ) {
    //here we participate in all tho magic of conditionally disable bulk menu items
        val color =
            if (isEnabled)
              // Example: after setArchiveMenuItemEnabled(true) and a setup, archive is enabled and
              // tinted secondary_label, while delete, with no flag set, is disabled and tinted
              // tertiary_label.
              R.color.secondary_label
            else
              R.color.tertiary_label
        // The enabled state is applied even with a null context; only the icon tint needs the
        // context.
        menuItem.isEnabled = isEnabled

        context?.let {
          val drawable: Drawable? = tintIcon(it, icon, color)
          // If tinting yields no drawable, the item keeps its current icon.
          drawable?.let { drawable -> menuItem.icon = drawable }
        }
  }

  private fun setupActionMode(menu: Menu) {
    // libraryTabId is fixed for the instance, so every call reapplies the same tab layout and only
    // the enabled states can differ.
    when (libraryTabId) {
      LibraryTabId.ISSUES -> setUpMagazineActionMode(menu)

      LibraryTabId.BOOKMARKS -> setUpBookmarksActionMode(menu)

      LibraryTabId.DOWNLOADED -> setUpDownloadedActionMode(menu)

      LibraryTabId.ARCHIVED -> setUpArchivedActionMode(menu)
    }
  }

  /*
   * ActionMode.Callback Implementation
   * */
  override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
    // Reconfigures all four items from the current flags each time the mode is prepared.
    setupActionMode(menu)
    return false
  }

  override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
    // Inflates the four bulk items; visibility, enabled state and actions are set later in
    // onPrepareActionMode.
    mode.menuInflater.inflate(R.menu.menu_library_bulk, menu)
    return true
  }

  override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean =
    when (item.itemId) {
      R.id.action_download -> {
        // A click that comes before any setup is still consumed but does nothing.
        if (::downloadActionListener.isInitialized) downloadActionListener.invoke()
        true
      }

      R.id.action_delete -> {
        if (::deleteActionListener.isInitialized) deleteActionListener.invoke()
        true
      }

      R.id.action_archive -> {
        if (::archiveActionListener.isInitialized) archiveActionListener.invoke()
        true
      }

      R.id.action_unarchive -> {
        if (::unArchiveActionListener.isInitialized) unArchiveActionListener.invoke()
        true
      }

      else -> {
        // Ids outside the four bulk items are reported as not handled.
        false
      }
    }

  override fun onDestroyActionMode(mode: ActionMode) {
    // Only notifies the listener; the stored flags and lambdas are kept.
    libraryActionModeListener.onDestroyActionMode()
  }

  interface LibraryActionModeListener {
    fun onDestroyActionMode()
    fun onBulkDownloadClicked()
    fun onBulkArchivedClicked()
    fun onBulkUnArchivedClicked()
    fun onBulkDeleteClicked()
  }

  /*
   * Menu items enable/disable actions
   * */
  fun onSelectedItemsChanged(menu: Menu) {
    // Call this after changing the enabled flags so that the shown menu reflects them.
    setupActionMode(menu)
  }

  /*
   * Setters
   * */
  fun setDownloadMenuItemEnabled(isEnabled: Boolean) {
    // Only stores the flag; nothing changes on screen until the menu is set up again.
    enabledIconsMap[0] = isEnabled
  }

  fun setDeleteMenuItemEnabled(isEnabled: Boolean) {
    enabledIconsMap[1] = isEnabled
  }

  fun setArchiveMenuItemEnabled(isEnabled: Boolean) {
    enabledIconsMap[2] = isEnabled
  }

  fun setUnarchiveMenuItemEnabled(isEnabled: Boolean) {
    enabledIconsMap[3] = isEnabled
  }

  /*
   * Getters
   * */
  fun isDownloadMenuItemEnabled() = enabledIconsMap[0] ?: false

  fun isDeleteMenuItemEnabled() = enabledIconsMap[1] ?: false

  fun isArchiveMenuItemEnabled() = enabledIconsMap[2] ?: false

  fun isUnarchiveMenuItemEnabled() = enabledIconsMap[3] ?: false
}
