/*
 * Small text helpers: reading trimmed text from a TextView, and copying text to the clipboard.
 */
package app.aldetra.cn.util

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.TextView

object OtherUtil {

    fun getContent(view: TextView) = view.text.toString().trim()

    /**
     * Counts after trimming: "  138 " gives 3.
     */
    fun getContentLength(view: TextView) = getContent(view).length

    fun copy(activity: Activity, text: String) {
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Replaces whatever the clipboard held.
        clipboard.setPrimaryClip(ClipData.newPlainText("numbers", text))
    }
}
