/*
 * Shows the contact screen with the app version and two actions, calling a number and opening a QQ
 * chat, each reading its target from the tapped view's tag rather than from code.
 */
package app.aldetra.cn.ui.activity

import android.content.Intent
import android.net.Uri
import android.view.View
import app.aldetra.cn.R
import app.aldetra.cn.base.BaseActivity
import app.aldetra.cn.util.StringUtils
import com.blankj.utilcode.util.AppUtils
import kotlinx.android.synthetic.main.activity_contact_us.*

/**
 * 联系我们
 */
class ContactUseActivity : BaseActivity() {


    override fun initAllViews() {
        mAppVersionNameTv.text = StringUtils.insertFront(AppUtils.getAppVersionName(), "企销宝：V")
        setTopTitle("联系我们")
    }

    override fun initViewsListener() {
        mPhoneCallTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                makeACall(mPhoneCallTv.tag.toString())
            }

        })
        mContactQQServerTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                try {
                    // The QQ number is appended to a chat URI; if no installed app can handle that
                    // URI, startActivity throws and the catch below shows a not-installed toast
                    // instead of crashing.
                    val qq = "mqqwpa://im/chat?chat_type=wpa&uin=" + mContactQQServerTv.tag.toString()
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(qq)))
                } catch (e: Exception) {
                    showToast("尚未安装QQ")
                }
            }
        })
    }

    override fun needLoadingView(): Boolean {
        return false
    }

    override fun setLayoutResourceId(): Int {
        return R.layout.activity_contact_us
    }
}
