/*
 * Row of the sort dialog: it inflates a layout holding an icon, a title and a selection indicator,
 * fills the icon and title from XML attributes, and shows or hides the indicator to mark the row
 * as the chosen sort. The child views are found with findViewById on every access, so they resolve
 * only after initialize has inflated the layout into this row.
 */
package com.calnovo.baseapplication.common.presentation.library.view.custom

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.audiencemedia.app428.R
import lib.app.ui.extensions.view.hide
import lib.app.ui.extensions.view.show

class SortDialogRow : ConstraintLayout {

  private var isSortSelected: Boolean = false

  /**
   * Kept when the XML omits the icon attribute.
   */
  @DrawableRes
  private var iconResource: Int  = R.drawable.ic_sort_date

  private lateinit var iconTitle: String

  private var attrs: AttributeSet? = null

  private var defStyleAttr: Int = 0

  /**
   * A getter rather than a cached field: each read runs findViewById again.
   */
  private val sort_icon: ImageView get() = findViewById(R.id.sort_icon)

  private val sort_title: TextView get() = findViewById(R.id.sort_title)

  private val selected: View get() = findViewById(R.id.selected)

  /**
   * With no attributes, the icon and title stay as the inflated layout has them, and iconTitle is
   * never assigned.
   */
  constructor(context: Context) : super(context) {
    initialize()
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    this.attrs = attrs
    initialize()
  }

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    this.attrs = attrs
    this.defStyleAttr = defStyleAttr

    initialize()
  }

  private fun initialize() {
    // Inflate first, because the sort_icon, sort_title and selected views are looked up inside
    // this row.
    LayoutInflater.from(context)
            .inflate(R.layout.custom_sort_dialog_row, this, true)

    attrs?.let {
      val attrsArray: TypedArray = context.obtainStyledAttributes(it, R.styleable.SortDialogRow, defStyleAttr, 0)

      // index 0: icon resource, index 1: title
      iconResource = attrsArray.getResourceId(0, iconResource)
      // When an attribute set is present but has no title attribute, the !! throws during
      // construction.
      iconTitle = attrsArray.getString(1)!!
      attrsArray.recycle()

      sort_icon.setImageResource(iconResource)
      sort_title.text = iconTitle
    }
  }

  fun setSelectedStatus(isSortSelected: Boolean) {
    this.isSortSelected = isSortSelected
    // Until this is first called, the indicator's visibility stays as the layout defines it,
    // whatever isSortSelected holds.
    if (isSortSelected) selected.show() else selected.hide()
  }

  fun toggleSelectedStatus() {
    setSelectedStatus(!isSortSelected)
  }
}
