/*
 * Opens screens, putting each one's data into named extras: type, nickName, or title and url, the
 * last pair being read by WebActivity.
 */
package app.aldetra.cn.util

import android.content.Context
import android.content.Intent
import app.aldetra.cn.ui.activity.EditNicknameActivity
import app.aldetra.cn.ui.activity.RegisterActivity
import app.aldetra.cn.ui.activity.WebActivity
import com.lzy.okgo.Urls

object LaunchUtil {

    fun launch(context: Context?, cls: Class<*>) {
        // A null context opens nothing.
        context?.startActivity(Intent(context, cls))
    }

    /** type 0 registers, 1 binds a phone, 2 resets the password. */
    fun startRegisterActivity(context: Context, type: Int) {
        context.startActivity(Intent(context, RegisterActivity::class.java).putExtra("type", type))
    }

    fun startEditNicknameActivity(context: Context, nickName: String) {
        context.startActivity(Intent(context, EditNicknameActivity::class.java).putExtra("nickName", nickName))
    }

    /** type 0 shows the user agreement, 1 the privacy policy, as the server serves them. */
    fun startProtocolActivity(context: Context, type: Int) {
        // Any type other than 0 gives the privacy policy. A url is always passed, so WebActivity
        // never falls back to its tutorial page from here.
        context.startActivity(Intent(context, WebActivity::class.java)
                .putExtra("title", if (type == 0) "用户协议" else "隐私政策")
                .putExtra("url", if (type == 0) Urls.AGREEMENT else Urls.PRIVACY))
    }
}
