// Stand-in for OkGo's HttpUtils (see OkGo.kt).
package com.lzy.okgo.utils

import android.os.Handler
import android.os.Looper

object HttpUtils {

    private val handler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun runOnUiThread(runnable: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run() else handler.post(runnable)
    }
}
