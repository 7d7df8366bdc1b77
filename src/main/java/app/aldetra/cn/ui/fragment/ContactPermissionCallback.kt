/*
 * Handles the answer to a request for contact read and write permission. When it is granted, a
 * confirm dialog is shown; on confirm, imported contacts are deleted on a background coroutine,
 * then back on the UI thread the fragment's generated numbers are optionally written to contacts
 * and the loading dialog is closed. The addList flag decides whether the step is a plain clear or
 * a clear followed by an import. A denial only shows a toast.
 */
package app.aldetra.cn.ui.fragment

import android.view.View

import app.aldetra.cn.util.ContactUtil
import app.aldetra.cn.widget.dialog.EnsureDialog

import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.lzy.okgo.utils.HttpUtils

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ContactPermissionCallback(private val fragment: LocalTouristFragment, private val addList: Boolean = false): PermissionUtils.FullCallback {
    override fun onGranted(permissionsGranted: MutableList<String>) {
        // 权限获取完成，进行后续操作

        // 先删除
        EnsureDialog(fragment.context).builder().setTitle(
            "删除记录"
        ).setSubTitle("只清除本应用导入的手机号数据，不会破坏您的原有通讯录").setNegativeButton("取消",
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                }
            }).setPositiveButton("删除",
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    fragment.showLoadingDialog("删除中")
                    // The context is read before the coroutine starts, so the background work does
                    // not touch the fragment; the `!!` throws if the fragment is already detached.
                    val context = fragment.context!!

                    GlobalScope.launch {
                        delay(1000)
                        ContactUtil.batchDelContact(context)
                        // Importing and closing the dialog use the fragment's list and views, so
                        // they are posted back to the UI thread after the deletion finishes.
                        HttpUtils.runOnUiThread(object : Runnable {
                            override fun run() {

                                // 写入
                                if (addList && fragment.mList.isNotEmpty()) {
                                    ContactUtil.add(fragment.mList, context)
                                }

                                fragment.dismissLoadingDialog("删除记录成功")
                            }

                        })
                    }

                }

            }
        ).show()
    }

    /**
     * Both denial kinds get the same toast, and nothing is retried.
     */
    override fun onDenied(
        permissionsDeniedForever: MutableList<String>,
        permissionsDenied: MutableList<String>
    ) {
        // 用户拒绝权限申请，进行相应的处理
        ToastUtils.showShort("缺少通讯录的读写权限")
    }

}
