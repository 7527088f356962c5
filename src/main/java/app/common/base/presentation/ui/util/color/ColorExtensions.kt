package app.common.base.presentation.ui.util.color

import android.graphics.Color
import androidx.core.graphics.ColorUtils

/**
 * True when a white label on this (opaque) colour contrasts more than a black one would.
 */
fun Int.isVisibleWithWhiteLabel(): Boolean =
    ColorUtils.calculateContrast(Color.WHITE, this) > ColorUtils.calculateContrast(Color.BLACK, this)
