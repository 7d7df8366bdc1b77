/*
 * Drives one OkGo request. onStart may open the activity's wait dialog, convertResponse checks the
 * code and parses, onSuccess shows successTip and may finish the activity, onError toasts the
 * failure, and onFinish closes the activity's and the fragment's dialogs. An exception thrown in
 * convertResponse, such as ServerException, reaches onError, whose toast then carries the server's
 * msg.
 */
package app.aldetra.cn.http.callback

import app.aldetra.cn.base.BaseActivity
import app.aldetra.cn.base.BaseFragment
import app.aldetra.cn.util.ToastUtils
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.lzy.okgo.callback.AbsCallback
import com.lzy.okgo.model.Response
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * The server's {code, msg, data} into T, the subclass's type argument unless [type] is given. Code 0 reaches
 * onSuccess; any other shows the server's msg.
 */
abstract class JsonCallback<T>(
        private val activity: BaseActivity?,
        private val fragment: BaseFragment? = null,
        private val type: Type? = null,
        private val showDialog: Boolean = false,
        private val tip: String = "加载中...",
        private val successTip: String? = null,
        private val isFinish: Boolean = false
) : AbsCallback<T>() {

    constructor(fragment: BaseFragment) : this(null, fragment)

    private val context get() = activity ?: fragment?.context

    override fun onStart() {
        if (showDialog) activity?.showQQWaitDialog(tip)
    }

    @Suppress("UNCHECKED_CAST")
    override fun convertResponse(response: okhttp3.Response): T {
        val body = response.body()!!.string()
        val json = JsonParser.parseString(body).asJsonObject
        // A body {"code":1,"msg":"手机号或密码错误"} throws here, and that msg becomes the toast.
        if (json["code"].asInt != 0) throw ServerException(json["msg"]?.asString ?: "请求失败")
        val t = type ?: (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        // String callbacks get the raw body; otherwise the whole body, code and msg included,
        // fills T, such as LzyResponse<UserEntity>.
        return if (t == String::class.java) body as T else Gson().fromJson(body, t)
    }

    override fun onSuccess(response: Response<T>) {
        if (successTip != null) ToastUtils.showShort(context, successTip)
        if (isFinish) activity?.finish()
    }

    override fun onError(response: Response<T>) {
        val e = response.exception
        // IOException covers failed connections; anything else shows its own message.
        ToastUtils.showShort(context, if (e is IOException) "网络连接失败，请稍后重试" else e?.message ?: "请求失败")
    }

    override fun onFinish() {
        activity?.dismissQQDialog()
        fragment?.dismissLoadingDialog()
    }

    private class ServerException(msg: String) : Exception(msg)
}
