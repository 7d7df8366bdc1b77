/*
 * Wraps AlertDialog.Builder in chained setters so that callers can build a dialog and show it;
 * builder() only returns this for the chain.
 */
package app.aldetra.cn.widget.dialog

import android.app.AlertDialog
import android.content.Context
import android.view.View

class EnsureDialog(context: Context?) {

    private val mBuilder = AlertDialog.Builder(context)
    private var mGravity = 0

    fun builder() = this

    fun setGravity(gravity: Int) = apply { mGravity = gravity }

    fun setTitle(title: String) = apply { mBuilder.setTitle(title) }

    fun setSubTitle(subTitle: String) = apply { mBuilder.setMessage(subTitle) }

    fun setCancelable(cancelable: Boolean) = apply { mBuilder.setCancelable(cancelable) }

    /**
     * The listener receives the clicked button itself, found by which; the dialog closes after the
     * click.
     */
    fun setNegativeButton(text: String, listener: View.OnClickListener) =
            apply { mBuilder.setNegativeButton(text) { dialog, which -> listener.onClick((dialog as AlertDialog).getButton(which)) } }

    fun setPositiveButton(text: String, listener: View.OnClickListener) =
            apply { mBuilder.setPositiveButton(text) { dialog, which -> listener.onClick((dialog as AlertDialog).getButton(which)) } }

    fun show() {
        val dialog = mBuilder.show()
        // Set after show, once the window exists; 0 keeps the default centre.
        if (mGravity != 0) dialog.window?.setGravity(mGravity)
    }
}
