package app.aldetra.cn

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import app.aldetra.cn.ui.activity.EditNicknameActivity
import app.aldetra.cn.ui.activity.EditUserInfoActivity
import app.aldetra.cn.ui.activity.MainActivity
import app.aldetra.cn.util.UserOperateUtil
import kotlinx.android.synthetic.main.activity_base.*
import kotlinx.android.synthetic.main.activity_edit_nickname.*
import kotlinx.android.synthetic.main.activity_edit_user_info.*
import kotlinx.android.synthetic.main.fragment_my_new.view.*
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

class MemberTest : AppRun() {

    private fun header(): View = start<MainActivity>().supportFragmentManager.fragments[1].view!!

    @Test
    fun headerLoggedOutThenLoggedInWithAndWithoutVip() {
        var view = header()
        assertEquals("登录/注册" to View.GONE, view.mEditUserInfoTv.text to view.mIdTv.visibility)
        login("13800000001")
        view = header()
        waitFor { view.mEditUserInfoTv.text == "13800000001" }
        assertEquals("ID 1", view.mIdTv.text)
        assertNull(view.mEditUserInfoTv.compoundDrawables[2])
        server.members["1"]!!["vip"] = 1
        view = header()
        waitFor { view.mEditUserInfoTv.compoundDrawables[2] != null }
        assertTrue(UserOperateUtil.isVip())
    }

    @Test
    fun nicknameEditReachesServerAndProfile() {
        val member = login()
        val profile = Robolectric.buildActivity(EditUserInfoActivity::class.java).setup()
        profile.get().mEditUserInfoNameLl.performClick()
        val edit = start<EditNicknameActivity>(shadowOf(profile.get()).nextStartedActivity)
        assertEquals("13800000000", edit.mEditNicknameEt.text.toString())
        edit.mEditNicknameEt.setText("小王")
        edit.mBaseRightTitleTv.performClick()
        waitFor { edit.isFinishing }
        assertEquals("昵称修改成功" to "小王", toast() to member["account"])
        profile.pause().resume()
        assertEquals("小王", profile.get().mEditNicknameTv.text)
    }

    @Test
    fun avatarPickedCroppedAndUploaded() {
        val member = login()
        with(start<EditUserInfoActivity>()) {
            mEditUserInfoAvatarLl.performClick()
            val pick = shadowOf(this).nextStartedActivityForResult.intent
            assertEquals(Intent.ACTION_PICK, pick.action)
            val image = File.createTempFile("head", ".png").apply { ImageIO.write(BufferedImage(6, 4, 1), "png", this) }
            shadowOf(this).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
            waitForToast("上传成功")
            assertTrue(mCropFile.length() > 0)
        }
        val url = (member["info"] as Map<*, *>)["headimgurl"] as String
        assertTrue(url.startsWith(server.url() + "/upload/"))
        assertEquals(url, UserOperateUtil.getUserInfo().info.headimgurl)
    }

    @Test
    fun wechatBindingSendsUnionidOrFails() {
        val member = login()
        with(start<EditUserInfoActivity>()) {
            mEditUserInfoPhoneLl.performClick()
            waitForToast("绑定失败，请联系我们")
            System.setProperty("sharesdk.wechat", "wx1,微信昵称,http://icon,m,UNION-1")
            mEditUserInfoPhoneLl.performClick()
            waitForToast("绑定成功")
            System.clearProperty("sharesdk.wechat")
            assertEquals("UNION-1" to "已绑定", member["unionid"] to mBindPhoneTv.text)
        }
    }
}
