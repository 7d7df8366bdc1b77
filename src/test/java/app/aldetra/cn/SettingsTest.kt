package app.aldetra.cn

import android.content.DialogInterface
import android.content.Intent
import app.aldetra.cn.ui.activity.*
import app.aldetra.cn.util.UserOperateUtil
import com.bumptech.glide.Glide
import com.bytedance.applog.AppLog
import com.lzy.okgo.Urls
import kotlinx.android.synthetic.main.activity_about.mAppVersionNameTv
import kotlinx.android.synthetic.main.activity_about.mFuwuxieyiTv
import kotlinx.android.synthetic.main.activity_about.mYinsiTv
import kotlinx.android.synthetic.main.activity_base.*
import kotlinx.android.synthetic.main.activity_contact_us.mContactQQServerTv
import kotlinx.android.synthetic.main.activity_contact_us.mPhoneCallTv
import kotlinx.android.synthetic.main.activity_feedback.*
import kotlinx.android.synthetic.main.activity_open_vip.*
import kotlinx.android.synthetic.main.activity_setting.*
import kotlinx.android.synthetic.main.activity_web.*
import kotlinx.android.synthetic.main.fragment_my_new.view.*
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

class SettingsTest : AppRun() {

    /** The URL that the page screen opened by [intent] loads. */
    private fun page(intent: Intent) = shadowOf(start<WebActivity>(intent).mWebView).lastLoadedUrl

    @Test
    fun cacheSizeShownAndClearedAfterConfirm() {
        File(Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication()), "image").writeBytes(ByteArray(2048))
        with(start<SettingActivity>()) {
            assertEquals("2.05 kB", mCacheTv.text)
            mSettingClearLl.performClick()
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            waitFor { mCacheTv.text == "0 B" }
        }
    }

    @Test
    fun logoutClearsMemberFlagAndAnalyticsId() {
        login()
        AppLog.setUserUniqueID("1")
        val activity = start<SettingActivity>()
        activity.mSettingExitTv.performClick()
        assertFalse(UserOperateUtil.isCurrentLoginNoDialog())
        assertEquals("" to null, UserOperateUtil.getUserId() to AppLog.uniqueId)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aboutShowsVersionOpensPagesAndDropsDoubleTap() = with(start<AboutActivity>()) {
        assertEquals("企销宝：V1.0.0", mAppVersionNameTv.text)
        mFuwuxieyiTv.performClick()
        mFuwuxieyiTv.performClick()
        val agreement = shadowOf(this).nextStartedActivity
        assertNull(shadowOf(this).nextStartedActivity)
        assertEquals(Urls.AGREEMENT, page(agreement))
        mYinsiTv.performClick()
        assertEquals(Urls.PRIVACY, page(shadowOf(this).nextStartedActivity))
    }

    @Test
    fun contactDialsTheNumberAndMissesQQ() = with(start<ContactUseActivity>()) {
        mPhoneCallTv.performClick()
        val dial = shadowOf(this).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL to "tel:4000000000", dial.action to dial.dataString)
        shadowOf(application).checkActivities(true)
        mContactQQServerTv.performClick()
        assertEquals("尚未安装QQ", toast())
    }

    @Test
    fun feedbackRefusedWhenEmptyElsePostedUnderTheRightNames() {
        login()
        with(start<FeedbackActivity>()) {
            mBaseRightTitleTv.performClick()
            assertEquals("请输入您的意见或建议", toast())
            mFeedbackIdeaEt.setText("很好用")
            mQQEt.setText("12345")
            mWxEt.setText("wx_1")
            mBaseRightTitleTv.performClick()
            waitFor { isFinishing }
        }
        assertEquals("感谢您的反馈", toast())
        assertEquals(mapOf("way" to "add", "content_encode" to "很好用", "member_id" to "1", "qq" to "12345", "wx" to "wx_1"),
                server.feedback.single())
    }

    @Test
    fun memberCentreRatesSharesPaysAndShowsTutorial() {
        login()
        val main = start<MainActivity>()
        with(main.supportFragmentManager.fragments[1].view!!) {
            mPingjiayixiaLayout.performClick()
            assertEquals("market://details?id=app.aldetra.cn", shadowOf(main).nextStartedActivity.dataString)
            mFenxianghaoyouLayout.performClick()
            waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
            waitForToast("分享成功")
            mOpenVipIv.performClick()
            with(start<OpenVipNewActivity>(shadowOf(main).nextStartedActivity)) {
                assertEquals("开通会员" to "您还不是VIP会员", mBaseTitleTv.text to mVipStateTv.text)
                mOpenVipBtn.performClick()
            }
            waitForToast("支付未完成")
            assertFalse(UserOperateUtil.isVip())
            mMyVideoLayout.performClick()
            val tutorial = shadowOf(main).nextStartedActivity
            assertEquals(VideoTutorialActivity::class.java.name, tutorial.component!!.className)
            assertEquals(Urls.TUTORIAL, page(tutorial))
            shadowOf(main.application).checkActivities(true)
            mPingjiayixiaLayout.performClick()
            assertEquals("未安装应用市场", toast())
        }
    }
}
