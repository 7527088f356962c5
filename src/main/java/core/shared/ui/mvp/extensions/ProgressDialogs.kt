package core.shared.ui.mvp.extensions

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar

object ProgressDialogs {
    /**
     * A snackbar over the activity's content showing up to maxLines of the message, or null
     * without content.
     */
    fun makeSnackbar(activity: Activity, message: String, duration: Int, maxLines: Int): Snackbar? {
        val content = activity.findViewById<View>(android.R.id.content) ?: return null
        return Snackbar.make(content, message, duration).apply {
            view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.maxLines = maxLines
        }
    }
}
