// Stand-in for OkGo's response (see OkGo.kt): the converted body, or what went wrong.
package com.lzy.okgo.model

class Response<T>(private val body: T?, val exception: Throwable?) {

    @Suppress("UNCHECKED_CAST")
    fun body(): T = body as T
}
