// Stand-in for a ShareSDK platform (see ShareSDK.kt): answers on the main thread.
package cn.sharesdk.framework

import com.lzy.okgo.utils.HttpUtils

class Platform(val name: String) {

    var platformActionListener: PlatformActionListener? = null
    val db = PlatformDb()

    class PlatformDb {
        internal var id = ""
        var userName = ""
        var userIcon = ""
        var userGender = ""

        fun getUserId() = id
    }

    class ShareParams(val title: String, val text: String)

    /** Single sign-on or not: the stand-in signs in the same way either way. */
    fun SSOSetting(disable: Boolean) {
    }

    fun showUser(account: String?) = HttpUtils.runOnUiThread(Runnable {
        val fields = System.getProperty("sharesdk.wechat")?.split(",")
        if (fields == null || fields.size < 5) {
            platformActionListener?.onError(this, ACTION_USER_INFOR, IllegalStateException("no WeChat account"))
        } else {
            db.id = fields[0]
            db.userName = fields[1]
            db.userIcon = fields[2]
            db.userGender = fields[3]
            platformActionListener?.onComplete(this, ACTION_USER_INFOR, hashMapOf("unionid" to fields[4], "nickname" to fields[1]))
        }
    })

    fun share(params: ShareParams) = HttpUtils.runOnUiThread(Runnable {
        platformActionListener?.onComplete(this, ACTION_SHARE, hashMapOf("title" to params.title))
    })

    companion object {
        const val ACTION_USER_INFOR = 8
        const val ACTION_SHARE = 9
    }
}
