// Stand-in for OkGo's POST request (see OkGo.kt): form or multipart, sent by OkHttp, answered on the main thread.
package com.lzy.okgo.request

import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.AbsCallback
import com.lzy.okgo.model.Response
import com.lzy.okgo.utils.HttpUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import java.io.File
import java.io.IOException

class PostRequest<T>(private val url: String) {

    private val params = LinkedHashMap<String, String>()
    private val files = ArrayList<Pair<String, File>>()
    private var multipart = false

    /** A null value is left out. */
    fun params(key: String, value: String?) = apply { if (value != null) params[key] = value }

    fun params(key: String, value: Int) = params(key, value.toString())

    fun isMultipart(isMultipart: Boolean) = apply { multipart = isMultipart }

    fun addFileParams(key: String, files: List<File>) = apply { files.forEach { this.files.add(key to it) } }

    fun execute(callback: AbsCallback<T>) {
        callback.onStart()
        val body = if (multipart || files.isNotEmpty()) {
            val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            params.forEach { (k, v) -> builder.addFormDataPart(k, v) }
            files.forEach { (k, f) -> builder.addFormDataPart(k, f.name, RequestBody.create(MediaType.parse("image/*"), f)) }
            builder.build()
        } else {
            FormBody.Builder().apply { params.forEach { (k, v) -> add(k, v) } }.build()
        }
        OkGo.client.newCall(Request.Builder().url(url).post(body).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = deliver(Response(null, e))

            override fun onResponse(call: Call, response: okhttp3.Response) = deliver(try {
                Response(callback.convertResponse(response), null)
            } catch (e: Exception) {
                Response<T>(null, e)
            })

            private fun deliver(response: Response<T>) = HttpUtils.runOnUiThread(Runnable {
                if (response.exception == null) callback.onSuccess(response) else callback.onError(response)
                callback.onFinish()
            })
        })
    }
}
