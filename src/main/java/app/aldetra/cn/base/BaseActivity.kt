/*
 * Frames each screen: onCreate inflates the subclass layout into the shared title-bar layout,
 * registers the screen with AppManager, then calls the subclass hooks in a fixed order (extras,
 * views, listeners) and may open a wait dialog. The title bar's right text reports its clicks to
 * onClick, which subclasses override. One ProgressDialog at a time is kept in mWaitDialog:
 * showQQWaitDialog opens it, dismissQQDialog closes it with an optional toast and finish, and
 * onDestroy closes any that is left.
 */
package app.aldetra.cn.base

import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.view.View
import app.aldetra.cn.R
import app.aldetra.cn.config.AppManager
import app.aldetra.cn.util.ToastUtils
import kotlinx.android.synthetic.main.activity_base.*

/** Every screen sits under the title bar of activity_base. */
abstract class BaseActivity : FragmentActivity(), View.OnClickListener {

    private var mWaitDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)
        // Attached to mBaseContentFl, so the subclass layout sits below the title bar.
        layoutInflater.inflate(setLayoutResourceId(), mBaseContentFl, true)
        AppManager.getInstance().addActivity(this)
        mBaseBackIv.setOnClickListener { finish() }
        mBaseRightTitleTv.setOnClickListener(this)
        // Extras are read before initAllViews so that views can be set from them.
        getAttribute(intent)
        initAllViews()
        initViewsListener()
        // Until the first answer from the server, which dismisses it (JsonCallback.onFinish).
        if (needLoadingView()) showQQWaitDialog()
    }

    override fun onDestroy() {
        mWaitDialog?.dismiss()
        AppManager.getInstance().removeActivity(this)
        super.onDestroy()
    }

    abstract fun setLayoutResourceId(): Int

    abstract fun initAllViews()

    abstract fun initViewsListener()

    abstract fun needLoadingView(): Boolean

    open fun getAttribute(intent: Intent) {
    }

    override fun onClick(v: View) {
    }

    /** titleType and rightIcon are passed by some screens; this title bar shows neither. */
    fun setTopTitle(title: String, titleType: Int = 0, rightIcon: Int = 0, rightText: String = "",
                    rightColor: Int = 0, showBottomLine: Boolean = false) {
        mBaseTitleTv.text = title
        mBaseRightTitleTv.text = rightText
        // A rightColor of 0 leaves the layout's own colour.
        if (rightColor != 0) mBaseRightTitleTv.setTextColor(ContextCompat.getColor(this, rightColor))
        mBaseTitleLine.visibility = if (showBottomLine) View.VISIBLE else View.GONE
    }

    fun showToast(msg: String) {
        ToastUtils.showShort(this, msg)
    }

    fun showQQWaitDialog(msg: String = "加载中...") {
        // Skips when a dialog already shows, so repeated calls keep one dialog, and skips when the
        // screen is finishing.
        if (mWaitDialog?.isShowing != true && !isFinishing) mWaitDialog = ProgressDialog.show(this, null, msg)
    }

    /** Every kind of tip (1 for a failure) shows as the same toast. */
    fun dismissQQDialog(msg: String? = null, type: Int = 0, isFinish: Boolean = false) {
        mWaitDialog?.dismiss()
        mWaitDialog = null
        if (!msg.isNullOrEmpty()) showToast(msg)
        if (isFinish) finish()
    }

    fun makeACall(number: String) {
        // ACTION_DIAL only fills in the dialer; the user still places the call.
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
    }
}
