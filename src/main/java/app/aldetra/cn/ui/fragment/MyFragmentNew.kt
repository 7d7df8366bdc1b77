/*
 * Shows the user's profile page, with the avatar, account name, ID and VIP badge, plus shortcuts
 * to settings, editing, VIP purchase, feedback, rating, sharing, a video tutorial and clearing
 * imported contacts. Each onResume checks the login state and then either fetches the member
 * record by id from the server or resets the views to the logged-out layout. Both paths end in
 * refreshView. Clicks go through a login check before any shortcut runs. Contact clearing runs as
 * a chain of steps: a permission request, then a confirm dialog, then a background deletion, then
 * the loading dialog is dismissed on the UI thread.
 */
package app.aldetra.cn.ui.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.view.View
import android.support.v4.content.ContextCompat
import app.aldetra.cn.R
import app.aldetra.cn.base.BaseFragment
import app.aldetra.cn.http.callback.JsonCallback
import app.aldetra.cn.model.UserEntity
import app.aldetra.cn.ui.activity.ContactUseActivity
import app.aldetra.cn.ui.activity.EditUserInfoActivity
import app.aldetra.cn.ui.activity.FeedbackActivity
import app.aldetra.cn.ui.activity.OpenVipNewActivity
import app.aldetra.cn.ui.activity.SettingActivity
import app.aldetra.cn.ui.activity.VideoTutorialActivity
import app.aldetra.cn.util.ContactUtil
import app.aldetra.cn.util.GlideUtil
import app.aldetra.cn.util.LaunchUtil
import app.aldetra.cn.util.StringUtils
import app.aldetra.cn.util.UserOperateUtil
import app.aldetra.cn.widget.dialog.EnsureDialog
import app.aldetra.cn.widget.dialog.SharedDialog
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.Urls
import com.lzy.okgo.model.LzyResponse
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.fragment_my_new.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MyFragmentNew: BaseFragment(){

    /**
     * The profile is reloaded on every resume, so changes made in the edit or VIP screens show up
     * when the user returns here.
     */
    override fun onResume() {
        super.onResume()
        if(UserOperateUtil.isCurrentLoginNoDialog()){
            refreshUserInfo()
        }else{
            refreshView();
        }
    }

    private fun refreshUserInfo() {
        val memberId = UserOperateUtil.getUserId()
        OkGo.post<LzyResponse<UserEntity>>(Urls.MEMBER)
            .params("way", "byid")
            .params("member_id", memberId)
            .execute(object : JsonCallback<LzyResponse<UserEntity>>(this) {
                // The response's data may be null. It is saved and passed to refreshView as it is,
                // with loginSuccess true.
                override fun onSuccess(response: Response<LzyResponse<UserEntity>>) {
                    super.onSuccess(response)
                    val userInfo = response.body()?.data
                    UserOperateUtil.saveUser(userInfo)
                    refreshView(true,userInfo)
                }
            })
    }

    /**
     * Every view below is handled by the shared onClick, so each id registered here needs a
     * matching branch in its when block.
     */
    override fun initViewsListener() {
        mSettingIv.setOnClickListener(this)
        mEditUserInfoLl.setOnClickListener(this)
        mOpenVipIv.setOnClickListener(this)
        mLianxiwomenLayout.setOnClickListener(this)
        mYijianfankuiLayout.setOnClickListener(this)
        mPingjiayixiaLayout.setOnClickListener(this)
        mFenxianghaoyouLayout.setOnClickListener(this)
        mHeadIv.setOnClickListener(this)
        mCleanContactsLayout.setOnClickListener(this)
        mMyVideoLayout.setOnClickListener(this)
    }

    @SuppressLint("WrongConstant")
    override fun onClick(v: View) {
        // No branch runs unless this login check returns true, so a logged-out user gets no
        // shortcut at all.
        if (UserOperateUtil.isCurrentLoginDirectlyLogin(activity)) {
            when (v.id) {
                R.id.mSettingIv -> startActivity(Intent(activity, SettingActivity::class.java))
                R.id.mEditUserInfoLl, R.id.mHeadIv -> LaunchUtil.launch(activity, EditUserInfoActivity::class.java)
                R.id.mOpenVipIv -> LaunchUtil.launch(activity, OpenVipNewActivity::class.java)
                R.id.mLianxiwomenLayout -> LaunchUtil.launch(activity, ContactUseActivity::class.java)
                R.id.mYijianfankuiLayout -> startActivity(Intent(activity, FeedbackActivity::class.java))
                R.id.mPingjiayixiaLayout -> {
                    val uri = Uri.parse("market://details?id=" + activity?.packageName)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    // If no installed app handles the market URI, startActivity throws. The catch
                    // turns that into a short toast instead of a crash.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    try { startActivity(intent) } catch (e: Exception) { ToastUtils.showShort("未安装应用市场") }
                }
                R.id.mFenxianghaoyouLayout -> {
                    val sharedDialog = SharedDialog()
                    sharedDialog.show(fragmentManager, "share")
                }
                R.id.mCleanContactsLayout -> {
                    PermissionUtils.permission("android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS")
                            .callback(object : PermissionUtils.FullCallback {
                                override fun onGranted(permissionsGranted: List<String>) {
                                    EnsureDialog(context)
                                            .builder()
                                            .setTitle("删除记录")
                                            .setSubTitle("只清除本应用导入的手机号数据，不会破坏您的原有通讯录")
                                            .setNegativeButton("取消") {}
                                            .setPositiveButton("删除"){
                                                showLoadingDialog("删除中")
                                                // The fragment's context is read once on the calling
                                                // thread, and the coroutine uses that captured
                                                // value.
                                                val context = context
                                                GlobalScope.launch{
                                                    // The coroutine waits 1000 ms before deleting, so
                                                    // the loading dialog stays up for at least that
                                                    // long.
                                                    delay(1000)
                                                    ContactUtil.batchDelContact(context)
                                                    // If the fragment no longer has an activity,
                                                    // activity is null and the loading dialog is not
                                                    // dismissed from here.
                                                    activity?.runOnUiThread {
                                                        dismissLoadingDialog("删除记录成功")
                                                    }
                                                }
                                            }
                                            .show()
                                }

                                // The toast appears whether the permissions were denied once or
                                // denied forever.
                                override fun onDenied(permissionsDeniedForever: List<String>, permissionsDenied: List<String>) {
                                    ToastUtils.showShort("缺少通讯录的读写权限")
                                }
                            })
                            .request()
                }

                R.id.mMyVideoLayout -> LaunchUtil.launch(context, VideoTutorialActivity::class.java)
                else -> {
                }
            }
        }
    }


    override fun initAllViews() {
        activity?.let {
            setLightStatusBarForM(it, true)
        }
        mBaseTitleTv.text = "个人中心"
        // INVISIBLE keeps the back icon's space in the title bar, so the title does not shift.
        mBaseBackIv.visibility = View.INVISIBLE
    }

    /**
     * The light status bar is applied again each time the fragment becomes visible, not only in
     * initAllViews.
     */
    override fun visibleForUser() {
        super.visibleForUser()
        activity?.let {
            setLightStatusBarForM(it, true)
        }
    }

    override fun setLayoutResourceId(): Int = R.layout.fragment_my_new


    override fun needLoading(): Boolean = false


    /**
     * With the default arguments (false, null), the views are reset to the logged-out state: the
     * default avatar, the login text, no badge, and the ID hidden.
     */
    private fun refreshView(loginSuccess: Boolean = false,member:UserEntity? = null) {
        if (loginSuccess){
            GlideUtil.displayCircle(activity, member?.info?.headimgurl, mHeadIv)
            mEditUserInfoTv.text = member?.account

            mIdTv.text = StringUtils.insertFront(member?.id,"ID ")
            mIdTv.visibility = View.VISIBLE
            if(UserOperateUtil.isVip()){
                // The VIP icon is the third drawable argument, so it sits at the right of the
                // account name. If context is null, no icon is drawn.
                mEditUserInfoTv.setCompoundDrawablesWithIntrinsicBounds(null, null, context?.let { ContextCompat.getDrawable(it, R.drawable.my_vip_icon) }, null)
            }else{
                // The drawables are cleared here so that a badge left over from an earlier VIP
                // state does not persist.
                mEditUserInfoTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }

        }else{
            mHeadIv.setImageResource(R.drawable.default_header)
            mEditUserInfoTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            mEditUserInfoTv.text = "登录/注册"
            mIdTv.visibility = View.GONE
        }
    }



}
