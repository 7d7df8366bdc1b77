/*
 * Drives the login and register screens against server and checks what the app shows and stores.
 * register fills RegisterActivity for a type, waits for the code countdown, reads the code that
 * server keeps under classify:mobile and submits; loginScreen does the same for LoginActivity.
 * Each test checks toasts, finished screens, UserOperateUtil's stored state and, where it matters,
 * server's own records.
 */
package app.aldetra.cn

import android.content.Intent
import app.aldetra.cn.ui.activity.LoginActivity
import app.aldetra.cn.ui.activity.RegisterActivity
import app.aldetra.cn.util.UserOperateUtil
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.android.synthetic.main.activity_register.*
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class AccountTest : AppRun() {

    /** Through RegisterActivity of [type]: asks the code, reads it from the server, submits. */
    private fun register(type: Int, mobile: String, password: String, classify: String): RegisterActivity {
        return start<RegisterActivity>(Intent(RuntimeEnvironment.getApplication(), RegisterActivity::class.java).putExtra("type", type)).apply {
            mOverallRegisterPhoneNumberEt.setText(mobile)
            mOverallRegisterGetVerificationCodeView.performClick()
            // Waiting for the resend countdown makes sure the code was asked for before it is
            // read.
            waitFor { mOverallRegisterGetVerificationCodeView.text.startsWith("重发(") }
            mOverallRegisterPasswordViewEt.setText(password)
            mOverallRegisterVerificationCodeView.setText(server.codes["$classify:$mobile"])
            mOverallRegisterConfirmBtn.performClick()
        }
    }

    private fun loginScreen(mobile: String, password: String) = start<LoginActivity>().apply {
        mLoginPhoneEt.setText(mobile)
        mLoginPasswordEt.setText(password)
        mLoginBtn.performClick()
    }

    @Test
    fun registerLogsInAndClosesLogin() {
        // Opened first so that its finishing can be checked after registering.
        val login = start<LoginActivity>()
        val activity = register(0, "13912345678", "secret1", "register")
        waitFor { activity.isFinishing }
        assertEquals("注册成功", toast())
        assertTrue(UserOperateUtil.isCurrentLoginNoDialog() && login.isFinishing)
        assertEquals("13912345678", UserOperateUtil.getUserInfo().mobile)
    }

    @Test
    fun loginWithRightAndWrongPassword() {
        server.createMember("13911112222", "secret1")
        val wrong = loginScreen("13911112222", "nope")
        waitForToast("手机号或密码错误")
        // A non-zero code reaches JsonCallback.onError, so the screen stays open and the flag
        // stays false.
        assertFalse(wrong.isFinishing || UserOperateUtil.isCurrentLoginNoDialog())
        val right = loginScreen("13911112222", "secret1")
        waitFor { right.isFinishing }
        assertTrue(UserOperateUtil.isCurrentLoginNoDialog())
        // This is the id of the member created above, as stored by saveUser.
        assertEquals("1", UserOperateUtil.getUserId())
    }

    @Test
    fun resetThenLoginWithNewPassword() {
        server.createMember("13911112222", "secret1")
        val activity = register(2, "13911112222", "newpass", "reset")
        waitFor { activity.isFinishing }
        assertEquals("密码重置成功", toast())
        val login = loginScreen("13911112222", "newpass")
        waitFor { login.isFinishing }
    }

    @Test
    fun bindPhoneToMemberWithout() {
        val member = login("")
        register(1, "13933334444", "secret2", "bind")
        waitForToast("绑定成功")
        // Both the server's record and the stored user must carry the bound number.
        assertEquals("13933334444" to "13933334444", member["mobile"] to UserOperateUtil.getUserInfo().mobile)
    }

    @Test
    fun clientChecksStopTheRequest() {
        val activity = start<RegisterActivity>()
        // Each row fails one check: no code, a 10-digit phone, a 5-character password.
        for ((fields, tip) in listOf(listOf("13900000000", "secret1", "") to "请输入验证码",
                listOf("1390000000", "secret1", "1234") to "手机号长度不正确",
                listOf("13900000000", "12345", "1234") to "密码长度必须大于6位")) with(activity) {
            mOverallRegisterPhoneNumberEt.setText(fields[0])
            mOverallRegisterPasswordViewEt.setText(fields[1])
            mOverallRegisterVerificationCodeView.setText(fields[2])
            mOverallRegisterConfirmBtn.performClick()
            assertEquals(tip, toast())
        }
        waitFor { true }
        // No case may send anything to server.
        assertTrue(server.requests.isEmpty())
    }
}
