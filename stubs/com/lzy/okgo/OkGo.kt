// Stand-in for the OkGo HTTP library, which no registry serves: only the members the app calls, handing the
// requests on to OkHttp.
package com.lzy.okgo

import com.lzy.okgo.request.PostRequest
import okhttp3.OkHttpClient

object OkGo {

    internal val client = OkHttpClient()

    @JvmStatic
    fun <T> post(url: String) = PostRequest<T>(url)
}
