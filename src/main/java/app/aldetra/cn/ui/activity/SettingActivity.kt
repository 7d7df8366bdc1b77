/*
 * Shows the Glide image cache size and clears the cache after a confirmation dialog. Opens the
 * about page and the two agreement pages. Logging out sets isLogin to false, overwrites the stored
 * user with an empty UserEntity, clears the AppLog user ID and finishes the activity.
 */
package app.aldetra.cn.ui.activity

import android.view.Gravity
import android.view.View

import app.aldetra.cn.R
import app.aldetra.cn.base.BaseActivity
import app.aldetra.cn.model.UserEntity
import app.aldetra.cn.util.GlideCacheUtil
import app.aldetra.cn.util.LaunchUtil
import app.aldetra.cn.util.SharedPreferencesUtils
import app.aldetra.cn.util.UserOperateUtil
import app.aldetra.cn.widget.dialog.EnsureDialog

import com.bytedance.applog.AppLog

import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : BaseActivity(), View.OnClickListener {

    override fun setLayoutResourceId() = R.layout.activity_setting

    override fun needLoadingView() = false

    override fun initAllViews() {
        setTopTitle("设置", showBottomLine = true)
        // The size text is read here and again after clearing, and is not refreshed at any other
        // time.
        mCacheTv.text = GlideCacheUtil.getInstance().getCacheSize(this)

    }

    override fun initViewsListener() {
        mSettingClearLl.setOnClickListener(this)
        mSettingWeChatLl.setOnClickListener(this)
        mSettingAboutLl.setOnClickListener(this)
        mSettingExitTv.setOnClickListener(this)
        mYinsilianjieLayout.setOnClickListener(this)
        mYonghuxieyiLayout.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.mSettingClearLl -> clean()
            R.id.mSettingAboutLl -> LaunchUtil.launch(this, AboutActivity::class.java)
            // Unbinding the AppLog user ID keeps later events from being tied to the account that
            // just logged out.
            R.id.mSettingExitTv -> {
                showQQWaitDialog("正在退出")
                SharedPreferencesUtils.putData("isLogin", false)
                UserOperateUtil.saveUser(UserEntity())
                AppLog.setUserUniqueID(null)
                this.finish()
            }
            R.id.mYinsilianjieLayout -> LaunchUtil.startProtocolActivity(this, 1)
            // Page id 0 is the same one the register screen opens from its agreement text.
            R.id.mYonghuxieyiLayout -> LaunchUtil.startProtocolActivity(this, 0)
        }

    }

    private fun clean() {
        // Skips the dialog when the activity is already finishing.
        if (!isFinishing) {
            EnsureDialog(this)
                    .builder()
                            .setGravity(Gravity.CENTER)
                    .setTitle("提示")
                    .setCancelable(false)
                    .setSubTitle("是否清理磁盘上的缓存文件!")
                    .setNegativeButton("取消", View.OnClickListener { })
                    .setPositiveButton("清理", View.OnClickListener {
                        // Reading the size again right after clearing updates the label in the
                        // same click.
                        GlideCacheUtil.getInstance().clearImageAllCache(this)
                        mCacheTv.text = GlideCacheUtil.getInstance().getCacheSize(this)
                    })
                    .show()
        }
    }

}
