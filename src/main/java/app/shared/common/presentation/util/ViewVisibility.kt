/*
 * Shows views, or hides them with GONE so they take up no layout space.
 */
package app.shared.common.presentation.util

import android.view.View

object ViewVisibility {
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    fun hide(view: View) {
        view.visibility = View.GONE
    }
}
