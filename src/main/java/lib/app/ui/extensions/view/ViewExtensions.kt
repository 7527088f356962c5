/*
 * Extension helpers: show and hide set a view's visibility, and the progress dialog is kept as a
 * tag on the activity's decor view, so at most one shows per activity and hiding needs no other
 * reference to it.
 */
package lib.app.ui.extensions.view

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.ProgressBar
import com.audiencemedia.app428.R

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    // GONE, not INVISIBLE, so the view also gives up its layout space.
    visibility = View.GONE
}

/**
 * A blocking progress dialog over the activity, one at a time.
 */
fun Activity.showProgressDialog(cancelable: Boolean) {
    hideProgressDialog()
    window.decorView.setTag(R.id.progress_dialog, Dialog(this).apply {
        setContentView(ProgressBar(context))
        setCancelable(cancelable)
        show()
    })
}

fun Activity.hideProgressDialog() {
    (window.decorView.getTag(R.id.progress_dialog) as? Dialog)?.dismiss()
    // Clearing the tag drops the dialog reference, so a second hide finds nothing and does
    // nothing.
    window.decorView.setTag(R.id.progress_dialog, null)
}
