/*
 * Logs a member in. The button posts way=login with the trimmed phone and password to the member
 * address, while the links open RegisterActivity to register (type 0) or to reset the password
 * (type 2). JsonCallback shows 登录中 while waiting; on code 0 it toasts 登录成功 and finishes the
 * screen, and any other code leaves the screen open with the server's msg.
 */
package app.aldetra.cn.ui.activity

import android.view.View
import app.aldetra.cn.R
import app.aldetra.cn.base.BaseActivity
import app.aldetra.cn.http.callback.JsonCallback
import app.aldetra.cn.model.UserEntity
import app.aldetra.cn.util.LaunchUtil
import app.aldetra.cn.util.OtherUtil
import app.aldetra.cn.util.SharedPreferencesUtils
import app.aldetra.cn.util.UserOperateUtil
import com.bytedance.applog.AppLog
import com.lzy.okgo.OkGo
import com.lzy.okgo.Urls
import com.lzy.okgo.model.LzyResponse
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity() {

    override fun setLayoutResourceId() = R.layout.activity_login

    override fun needLoadingView() = false

    override fun initAllViews() {
        setTopTitle("登录")
    }

    override fun initViewsListener() {
        mLoginBtn.setOnClickListener(this)
        mLoginRegisterTv.setOnClickListener(this)
        mLoginForgetTv.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.mLoginBtn -> login()
            R.id.mLoginRegisterTv -> LaunchUtil.startRegisterActivity(this, 0)
            R.id.mLoginForgetTv -> LaunchUtil.startRegisterActivity(this, 2)
        }
    }

    private fun login() {
        OkGo.post<LzyResponse<UserEntity>>(Urls.MEMBER)
                .params("way", "login")
                .params("mobile", OtherUtil.getContent(mLoginPhoneEt))
                .params("password", OtherUtil.getContent(mLoginPasswordEt))
                .execute(object : JsonCallback<LzyResponse<UserEntity>>(this@LoginActivity, null, null, true,
                        tip = "登录中", successTip = "登录成功", isFinish = true) {
                    override fun onSuccess(response: Response<LzyResponse<UserEntity>>) {
                        // finish only schedules the closing, so the saving below still runs.
                        super.onSuccess(response)
                        // Saved first, since getUserId below reads the stored user.
                        UserOperateUtil.saveUser(response.body()?.data)
                        // This is the flag that UserOperateUtil's login checks read.
                        SharedPreferencesUtils.putData("isLogin", true)
                        // AppLog's user id becomes the stored member id.
                        AppLog.setUserUniqueID(UserOperateUtil.getUserId())
                    }
                })
    }
}
