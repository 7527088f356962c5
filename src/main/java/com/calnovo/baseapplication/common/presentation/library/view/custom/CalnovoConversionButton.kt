/*
 * Button that sets its label to black or white to suit the background colour it assumes: the
 * accent colour when primary, plain white otherwise. The primary flag comes from the XML attribute
 * in the attribute-set constructors, or from setButtonAsPrimary and setButtonAsSecondary. Every
 * path ends in checkBackgroundLuminosity, and setText reruns it so each text change reapplies the
 * colour.
 */
package com.calnovo.baseapplication.common.presentation.library.view.custom

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.common.base.presentation.ui.util.color.isVisibleWithWhiteLabel
import com.audiencemedia.app428.R

class CalnovoConversionButton : Button {
  private var isPrimary: Boolean = false

  private var attrs: AttributeSet? = null

  private var defStyleAttr: Int = 0

  /**
   * With no attributes, initialize is skipped, so isPrimary stays false and the colour is chosen
   * for a white background.
   */
  constructor(context: Context) : super(context) {
    checkBackgroundLuminosity(context)
  }

  constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
    this.attrs = attrs

    // Must run before the check below so that the check sees the flag read from XML.
    initialize(context, attrs)

    context?.let { checkBackgroundLuminosity(it) }
  }

  constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    this.attrs = attrs
    this.defStyleAttr = defStyleAttr

    initialize(context, attrs)

    context?.let { checkBackgroundLuminosity(it) }
  }

  private fun checkBackgroundLuminosity(context: Context) {
    // Only this assumed colour is tested; the drawable actually set as background is never
    // inspected.
    val accentBackgroundColor = if (isPrimary) R.color.colorAccent else android.R.color.white

    val isColorLight
            = ContextCompat.getColor(context, accentBackgroundColor).isVisibleWithWhiteLabel()

    if (isColorLight) {
      setTextColor(ContextCompat.getColor(context, android.R.color.white))
    } else {
      setTextColor(ContextCompat.getColor(context, android.R.color.black))
    }
  }

  public fun initialize(
      context: Context?,
      set: AttributeSet?
  ) {
    // With a null context the array is null, and isPrimary falls back to false.
    val array: TypedArray? = context?.theme?.obtainStyledAttributes(
        set,
        R.styleable.CalnovoConversionButton,
        0, 0
    )
    try {
      // index 0: primary flag
      isPrimary = array?.getBoolean(0, false) ?: false
    } finally {
      // Recycled in finally so the TypedArray is released even if reading it throws.
      array?.recycle()
    }
  }

  fun setButtonAsPrimary(context: Context) {
    // The flag is set before the check so the text colour matches the new primary background.
    isPrimary = true
    checkBackgroundLuminosity(context)
    setBackgroundResource(R.drawable.button_solid_primary_background)
  }

  fun setButtonAsSecondary(context: Context) {
    isPrimary = false
    checkBackgroundLuminosity(context)
    setBackgroundResource(R.drawable.button_solid_secondary_background)
  }

  override fun setText(text: CharSequence?, type: TextView.BufferType?) {
    super.setText(text, type)

    checkBackgroundLuminosity(context)
  }
}
