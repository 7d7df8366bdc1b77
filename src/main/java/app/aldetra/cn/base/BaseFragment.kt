/*
 * Base for the tab fragments: onViewCreated runs the subclass's view and listener hooks and may
 * show a loading dialog, which dismissLoadingDialog closes. The two pickers store what they offer
 * in mOption1 and mOption2 and report the chosen indexes through onOptionsSelect, whose view tag
 * tells the pickers apart, so an override reads the names back by index. MainActivity calls
 * visibleForUser when a tab is shown.
 */
package app.aldetra.cn.base

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.aldetra.cn.R
import app.aldetra.cn.util.ToastUtils

abstract class BaseFragment : Fragment(), View.OnClickListener {

    // What the last picker offered: counts, or provinces with their districts at the same index.
    var mOption1: List<String> = ArrayList()
    var mOption2: List<List<String>> = ArrayList()
    private var mLoadingDialog: ProgressDialog? = null

    abstract fun setLayoutResourceId(): Int

    abstract fun needLoading(): Boolean

    abstract fun initAllViews()

    abstract fun initViewsListener()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(setLayoutResourceId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAllViews()
        initViewsListener()
        if (needLoading()) showLoadingDialog("加载中...")
    }

    override fun onClick(v: View) {
    }

    /** Called when the fragment's tab is shown. */
    open fun visibleForUser() {
    }

    fun setLightStatusBarForM(activity: Activity, dark: Boolean) {
        // The flag exists only from Android M; earlier versions keep their bar as it is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        val decor = activity.window.decorView
        val flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // dark sets the light-status-bar flag, which gives dark icons, and false clears it; the
        // other flags are kept by the or, and by the and with the inverse.
        decor.systemUiVisibility = if (dark) decor.systemUiVisibility or flag else decor.systemUiVisibility and flag.inv()
    }

    fun showLoadingDialog(msg: String) {
        // One loading dialog at a time; a second call while it shows does nothing.
        if (mLoadingDialog?.isShowing != true) mLoadingDialog = ProgressDialog.show(context, null, msg)
    }

    fun dismissLoadingDialog(msg: String? = null) {
        mLoadingDialog?.dismiss()
        mLoadingDialog = null
        if (!msg.isNullOrEmpty()) ToastUtils.showShort(context, msg)
    }

    /** Every kind of tip (1 for a warning) shows the same dialog. */
    fun showTipDialog(msg: String, type: Int) {
        AlertDialog.Builder(context).setTitle("提示").setMessage(msg).setPositiveButton("确定", null).show()
    }

    /** The count picker: answers onOptionsSelect with a view tagged 0. */
    fun initSingleOneOptionPicker() {
        mOption1 = resources.getStringArray(R.array.create_counts).toList()
        AlertDialog.Builder(context).setItems(mOption1.toTypedArray()) { _, which ->
            onOptionsSelect(which, 0, 0, View(context).apply { tag = 0 })
        }.show()
    }

    /** The city picker, province then district: answers onOptionsSelect with a view tagged 1. */
    fun initArea2(list1: List<String>, list2: List<List<String>>) {
        mOption1 = list1
        mOption2 = list2
        // list2 needs one district list per province index, as list2[province] is read. Picking
        // the third province and its first district calls onOptionsSelect(2, 0, 0) with a view
        // tagged 1.
        AlertDialog.Builder(context).setItems(list1.toTypedArray()) { _, province ->
            AlertDialog.Builder(context).setItems(list2[province].toTypedArray()) { _, district ->
                onOptionsSelect(province, district, 0, View(context).apply { tag = 1 })
            }.show()
        }.show()
    }

    open fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
    }
}
