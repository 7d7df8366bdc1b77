/*
 * Shows whether the stored member is VIP, and the button starts a payment, with the wait dialog
 * kept up until Billing.pay reports paid or not.
 */
package app.aldetra.cn.ui.activity

import android.view.View
import app.aldetra.cn.R
import app.aldetra.cn.base.BaseActivity
import app.aldetra.cn.util.UserOperateUtil
import billing.Billing
import kotlinx.android.synthetic.main.activity_open_vip.*

/** Only the server makes a member VIP. */
class OpenVipNewActivity : BaseActivity() {

    override fun setLayoutResourceId() = R.layout.activity_open_vip

    override fun needLoadingView() = false

    override fun initAllViews() {
        setTopTitle("开通会员")
        // Read from the stored user when the screen opens.
        mVipStateTv.text = if (UserOperateUtil.isVip()) "您已是VIP会员" else "您还不是VIP会员"
    }

    override fun initViewsListener() {
        mOpenVipBtn.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (v.id != R.id.mOpenVipBtn) return
        showQQWaitDialog("支付中")
        // Either answer closes the dialog with its own toast.
        Billing.pay { paid -> dismissQQDialog(if (paid) "支付成功" else "支付未完成") }
    }
}
