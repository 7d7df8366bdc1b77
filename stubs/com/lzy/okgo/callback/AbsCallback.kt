// Stand-in for OkGo's callback base (see OkGo.kt): convertResponse runs on OkHttp's thread, the rest on the main one.
package com.lzy.okgo.callback

import com.lzy.okgo.model.Response

abstract class AbsCallback<T> {

    open fun onStart() {
    }

    abstract fun convertResponse(response: okhttp3.Response): T

    open fun onSuccess(response: Response<T>) {
    }

    open fun onError(response: Response<T>) {
    }

    open fun onFinish() {
    }
}
