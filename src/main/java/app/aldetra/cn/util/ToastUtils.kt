/*
 * Shows a short toast, and nothing when the context is null, as it is for a detached fragment.
 */
package app.aldetra.cn.util

import android.content.Context
import android.widget.Toast

object ToastUtils {

    fun showShort(context: Context?, msg: String) {
        if (context != null) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
}
