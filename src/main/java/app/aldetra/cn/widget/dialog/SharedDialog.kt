/*
 * Asks where to share, WeChat friends or Moments, then shares the app name and a fixed line
 * through ShareSDK, toasting success, cancel or failure.
 */
package app.aldetra.cn.widget.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import app.aldetra.cn.R
import app.aldetra.cn.util.ToastUtils
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

class SharedDialog : DialogFragment() {

    /**
     * Item 0 is friends, and any other is Moments.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            AlertDialog.Builder(activity).setTitle("分享到").setItems(arrayOf("微信好友", "微信朋友圈")) { _, which ->
                share(if (which == 0) Wechat.NAME else WechatMoments.NAME)
            }.create()

    /**
     * Runs from the item click, before the dialog closes, so requireContext still finds the
     * context.
     */
    private fun share(name: String) {
        // The result arrives after this dialog is gone, so the application shows it.
        val app = requireContext().applicationContext
        val platform = ShareSDK.getPlatform(name)
        platform.platformActionListener = object : PlatformActionListener {
            override fun onComplete(platform: Platform, i: Int, hashMap: HashMap<String, Any>) = ToastUtils.showShort(app, "分享成功")

            override fun onCancel(platform: Platform?, i: Int) = ToastUtils.showShort(app, "分享已取消")

            override fun onError(platform: Platform, i: Int, throwable: Throwable?) = ToastUtils.showShort(app, "分享失败")
        }
        // The listener is set before share so that every outcome reaches it.
        platform.share(Platform.ShareParams(getString(R.string.app_name), "同城客源，一键生成导入通讯录"))
    }
}
