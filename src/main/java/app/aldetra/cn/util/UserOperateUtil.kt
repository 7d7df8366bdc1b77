/*
 * Keeps the logged-in member in preferences: the user as JSON under user and the login flag under
 * isLogin. Every read parses the stored JSON again. The login checks either just answer, open the
 * login screen, or offer it in a dialog.
 */
package app.aldetra.cn.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import app.aldetra.cn.model.UserEntity
import app.aldetra.cn.ui.activity.LoginActivity
import com.google.gson.Gson

object UserOperateUtil {

    /** A null member (an answer without data) keeps the stored one. */
    fun saveUser(user: UserEntity?) {
        if (user != null) SharedPreferencesUtils.putData("user", Gson().toJson(user))
    }

    /**
     * With nothing stored yet, Gson yields null and a blank UserEntity comes back.
     */
    fun getUserInfo(): UserEntity =
            Gson().fromJson(SharedPreferencesUtils.getData("user", ""), UserEntity::class.java) ?: UserEntity()

    fun getUserId() = getUserInfo().id

    fun isCurrentLoginNoDialog() = SharedPreferencesUtils.getData("isLogin", false)

    /** Logged out: opens the login screen. */
    fun isCurrentLoginDirectlyLogin(activity: Activity?): Boolean {
        if (!isCurrentLoginNoDialog()) activity?.startActivity(Intent(activity, LoginActivity::class.java))
        // Still false after opening the login screen, so the caller stops and the user logs in
        // there.
        return isCurrentLoginNoDialog()
    }

    /** Logged out: a dialog offers to log in. */
    fun isCurrentLogin(context: Context?): Boolean {
        if (isCurrentLoginNoDialog()) return true
        if (context != null) {
            AlertDialog.Builder(context).setMessage("您还没有登录，请先登录").setNegativeButton("取消", null)
                    .setPositiveButton("去登录") { _, _ -> context.startActivity(Intent(context, LoginActivity::class.java)) }
                    .show()
        }
        return false
    }

    fun isVip() = getUserInfo().vip == 1
}
