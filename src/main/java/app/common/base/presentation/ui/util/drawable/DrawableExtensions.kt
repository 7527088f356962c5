package app.common.base.presentation.ui.util.drawable

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

/**
 * A copy of the icon tinted with the colour, or null when the icon can't be loaded.
 */
fun tintIcon(context: Context, @DrawableRes icon: Int, @ColorRes color: Int): Drawable? =
    ContextCompat.getDrawable(context, icon)?.mutate()?.also {
        DrawableCompat.setTint(it, ContextCompat.getColor(context, color))
    }
