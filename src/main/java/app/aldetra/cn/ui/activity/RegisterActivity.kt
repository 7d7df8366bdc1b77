/*
 * Handles three phone-number flows on one screen, chosen by the intent extra "type": 0 registers,
 * 1 binds a phone to the stored user, and other values reset the password. The user first asks for
 * an SMS code. When that request succeeds, a 60-second countdown locks the resend view. The
 * confirm button then checks the fields and posts to Urls.MEMBER, and both confirm requests store
 * the returned user and set isLogin. mTimer is shared by downTime and onDestroy.
 */
package app.aldetra.cn.ui.activity

import android.content.Intent
import android.os.CountDownTimer
import android.support.v4.content.ContextCompat
import android.view.View

import app.aldetra.cn.R
import app.aldetra.cn.base.BaseInternetActivity
import app.aldetra.cn.config.AppManager
import app.aldetra.cn.http.callback.JsonCallback
import app.aldetra.cn.http.callback.StringCallback
import app.aldetra.cn.model.UserEntity
import app.aldetra.cn.util.LaunchUtil
import app.aldetra.cn.util.OtherUtil
import app.aldetra.cn.util.SharedPreferencesUtils
import app.aldetra.cn.util.ToastUtils
import app.aldetra.cn.util.UserOperateUtil

import com.lzy.okgo.OkGo
import com.lzy.okgo.Urls
import com.lzy.okgo.model.LzyResponse
import com.lzy.okgo.model.Response

import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : BaseInternetActivity() {

    // Read once in getAttribute. It picks the title, which confirm request is sent, and the
    // classify value of the SMS request.
    private var mType = 0 //0是注册，1是绑定，2是重置密码

    override fun setLayoutResourceId() = R.layout.activity_register

    override fun initViewsListener() {
        mOverallRegisterConfirmBtn.setOnClickListener(this)
        mOverallRegisterGetVerificationCodeView.setOnClickListener(this)
        mOverallRegisterUserAgreementTv.setOnClickListener(this)
        mYonghufuwuxieyiTv.setOnClickListener(this)
    }

    override fun needLoadingView(): Boolean {
        return false
    }

    override fun initAllViews() {
    }

    // Type 1 also hides the agreement text. Any value other than 0 or 1 gets the reset title and
    // button text.
    override fun getAttribute(intent: Intent) {
        super.getAttribute(intent)
        mType = intent.getIntExtra("type", 0)
        when (mType) {
            0 -> setTopTitle("注册账号")
            1 -> {
                setTopTitle("绑定手机")
                mOverallRegisterConfirmBtn.text = "绑定"
                mOverallRegisterUserAgreementTv.visibility = View.GONE
            }
            else -> {
                setTopTitle("修改密码")
                mOverallRegisterConfirmBtn.text = "修改密码"
            }
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.mOverallRegisterConfirmBtn -> {
                //注册
                if (OtherUtil.getContentLength(mOverallRegisterVerificationCodeView) <= 0) {
                    ToastUtils.showShort(this, "请输入验证码")
                    return
                }
                // The dialog stays open while a request runs. The success callbacks close it, and
                // a failed check closes it in the else branch.
                showQQWaitDialog()
                if (canRegister()) {
                    // Types 0 and 2 share registerAndReset, and type 1 goes to binding.
                    if (mType == 0) {
                        registerAndReset()
                    } else if (mType == 2) {
                        registerAndReset()
                    }
                    if (mType == 1)
                        binding()
                } else {
                    dismissQQDialog()
                }
            }
            R.id.mOverallRegisterGetVerificationCodeView -> sendSmsCode()
            R.id.mYonghufuwuxieyiTv -> LaunchUtil.startProtocolActivity(this, 0)
        }
    }

    // Stops at the first failing rule and shows its toast. The phone text must be exactly 11
    // characters, the password 6 or more (5 fails, 6 passes), and the code not empty.
    private fun canRegister(): Boolean {
        if (OtherUtil.getContentLength(mOverallRegisterPhoneNumberEt) != 11) {
            ToastUtils.showShort(this, "手机号长度不正确")
            return false
        }
        if (6 > OtherUtil.getContentLength(mOverallRegisterPasswordViewEt)) {
            ToastUtils.showShort(this, "密码长度必须大于6位")
            return false
        }
        if (OtherUtil.getContentLength(mOverallRegisterVerificationCodeView) <= 0) {
            ToastUtils.showShort(this, "验证码输入有误")
            return false
        }
        return true
    }

    private var mTimer: CountDownTimer? = null

    //开始倒计时
    private fun downTime() {
        // Ticks every second for 60 seconds. Integer division turns 59400 ms left into the label
        // 59s. Each tick greys the view and makes it unclickable again.
        mTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                mOverallRegisterGetVerificationCodeView.setTextColor(
                    ContextCompat.getColor(
                        this@RegisterActivity,
                        R.color.grayDark
                    )
                )
                mOverallRegisterGetVerificationCodeView.text = "重发(${millisUntilFinished / 1000}s)"
                mOverallRegisterGetVerificationCodeView.isClickable = false
            }

            // Restores black text and re-enables the view so that a new code can be requested.
            override fun onFinish() {
                mOverallRegisterGetVerificationCodeView.setTextColor(
                    ContextCompat.getColor(
                        this@RegisterActivity,
                        R.color.black
                    )
                )
                mOverallRegisterGetVerificationCodeView.text = "重新发送"
                mOverallRegisterGetVerificationCodeView.isEnabled = true
                mOverallRegisterGetVerificationCodeView.isClickable = true
                if (mTimer != null)
                    mTimer!!.cancel()
            }
        }
        if (mTimer != null)
            mTimer!!.start()
    }

    // Cancelling stops later ticks from writing to the views of a destroyed activity.
    override fun onDestroy() {
        super.onDestroy()
        if (mTimer != null) {
            mTimer?.cancel()
            mTimer = null
        }
    }

    /*注册并重置*/
    private fun registerAndReset() {
        // Sends way=register for both registration and reset. The returned user is saved and
        // isLogin is set before the dialog closes.
        OkGo.post<LzyResponse<UserEntity>>(Urls.MEMBER)
            .params("mobile", OtherUtil.getContent(this.mOverallRegisterPhoneNumberEt))
            .params("password", OtherUtil.getContent(this.mOverallRegisterPasswordViewEt))
            .params("way", "register")
            .params("code", OtherUtil.getContent(this.mOverallRegisterVerificationCodeView))
            .execute(object :
                JsonCallback<LzyResponse<UserEntity>>(this@RegisterActivity) {
                override fun onSuccess(response: Response<LzyResponse<UserEntity>>) {
                    super.onSuccess(response)
                    val responseEntity = response.body()
                    UserOperateUtil.saveUser(responseEntity?.data)
                    SharedPreferencesUtils.putData("isLogin", true)
                    if (mType == 2) {
                        this@RegisterActivity.dismissQQDialog("密码重置成功", isFinish = true)
                    } else {
                        // Only the register path asks AppManager to close LoginActivity; the reset
                        // path does not.
                        AppManager.getInstance().killActivity(LoginActivity::class.java)
                        this@RegisterActivity.dismissQQDialog("注册成功", isFinish = true)
                    }
                }
            })
    }

    /*绑定*/
    private fun binding() {
        // Identifies the account by the stored user ID and sends way=edit. On success it saves the
        // returned user and calls dismissQQDialog with only a message.
        OkGo.post<LzyResponse<UserEntity>>(Urls.MEMBER)
            .params("member_id", UserOperateUtil.getUserId())
            .params("mobile", OtherUtil.getContent(this.mOverallRegisterPhoneNumberEt))
            .params("password", OtherUtil.getContent(this.mOverallRegisterPasswordViewEt))
            .params("way", "edit")
            .params("code", OtherUtil.getContent(this.mOverallRegisterVerificationCodeView))
            .execute(object :
                JsonCallback<LzyResponse<UserEntity>>(this@RegisterActivity) {
                override fun onSuccess(response: Response<LzyResponse<UserEntity>>) {
                    super.onSuccess(response)
                    val responseEntity = response.body()
                    UserOperateUtil.saveUser(responseEntity?.data)
                    SharedPreferencesUtils.putData("isLogin", true)
                    dismissQQDialog("绑定成功")
                }
            })
    }

    //发送短信验证码
    private fun sendSmsCode() {
        // The phone number is sent as typed, without the 11-character check. classify follows
        // mType, and any type other than 0 or 1 is sent as reset.
        val request = OkGo.post<String>(Urls.MEMBER)
            .params("mobile", OtherUtil.getContent(mOverallRegisterPhoneNumberEt))
            .params("way", "sendSms")
        when (mType) {
            0 -> {
                request.params("classify", "register")
            }
            1 -> {
                request.params("classify", "bind")
            }
            else -> {
                request.params("classify", "reset")
            }
        }
        request.execute(object :
            StringCallback(
                this@RegisterActivity,
                dialogMsg = "发送中",
                successMsg = "验证码已发送到您的手机，请注意查收！"
            ) {
            override fun onSuccess(response: Response<String>) {
                super.onSuccess(response)
                // The countdown starts only in onSuccess, so a send that does not succeed leaves
                // the resend view clickable.
                downTime()
            }
        })
    }

}
