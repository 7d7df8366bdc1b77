/*
 * Edits the profile: loadFromServer fills the avatar, nickname and phone-binding labels from the
 * stored user and keeps that user in mUserEntity. Tapping the avatar row opens the album, and a
 * result with request code 103 uploads mCropFile as the new head image. Tapping the phone row
 * either opens registration or starts WeChat authorization, whose onComplete merges WeChat profile
 * data into mUserEntity and then calls binding to send the union id. Each successful upload or
 * bind saves the returned user through UserOperateUtil.
 */
package app.aldetra.cn.ui.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import app.aldetra.cn.R
import app.aldetra.cn.base.BaseInternetActivity
import app.aldetra.cn.http.callback.JsonCallback
import app.aldetra.cn.model.UserEntity
import app.aldetra.cn.util.GlideUtil
import app.aldetra.cn.util.LaunchUtil
import app.aldetra.cn.util.OtherUtil
import app.aldetra.cn.util.UserOperateUtil
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import com.lzy.okgo.OkGo
import com.lzy.okgo.Urls
import com.lzy.okgo.model.LzyResponse
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.activity_edit_user_info.*

/**
 * 编辑资料
 */
class EditUserInfoActivity : BaseInternetActivity(), View.OnClickListener, PlatformActionListener {

    private var mOpenId = ""
    // Null until loadFromServer runs; every later use goes through safe calls, so a WeChat result
    // arriving before that changes nothing and binding then sends a null union id.
    private var mUserEntity: UserEntity? = null

    override fun initAllViews() {
        setTopTitle("编辑资料")
    }


    override fun initViewsListener() {
        mEditUserInfoAvatarLl.setOnClickListener(this)
        mEditUserInfoNameLl.setOnClickListener(this)
        mEditUserInfoPhoneLl.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.mEditUserInfoAvatarLl -> {
                callAlbum(0, true)
            }

            R.id.mEditUserInfoNameLl -> {
                LaunchUtil.startEditNicknameActivity(this, OtherUtil.getContent(mEditNicknameTv))
            }

            R.id.mEditUserInfoPhoneLl -> {
                // The branch is chosen by the label text, which loadFromServer sets to this
                // literal only when the stored mobile is empty; any other text leads to WeChat
                // authorization.
                if (OtherUtil.getContent(mBindTitleTv) == "绑定手机号") {
                    LaunchUtil.startRegisterActivity(this, 1)
                } else {
                    //授权
                    val wechat = ShareSDK.getPlatform(Wechat.NAME)
                    authorize(wechat)
                }
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only this request code triggers an upload; other results get only the base handling.
            103 -> {
                uploadHead()
            }
        }
    }


    override fun loadFromServer() {
        super.loadFromServer()
        // No request is made here: the screen is filled from the user kept by UserOperateUtil.
        val bean = UserOperateUtil.getUserInfo()
        mUserEntity = bean
        GlideUtil.displayCircle(this, bean.info.headimgurl, mAvatarRiv)
        mEditNicknameTv.text = bean.account
        if (TextUtils.isEmpty(bean.mobile)) {
            mBindTitleTv.text = "绑定手机号"
            mBindPhoneTv.text = "未绑定"
        } else {
            mBindPhoneTv.text = "已绑定"
        }

    }

    private fun uploadHead() {
        OkGo.post<LzyResponse<UserEntity>>(Urls.MEMBER)
                .isMultipart(true)
                .params("way", "edit")
                .params("member_id", UserOperateUtil.getUserId())
                .addFileParams("headimgurl_encode", arrayListOf(mCropFile))
                .execute(object : JsonCallback<LzyResponse<UserEntity>>(this@EditUserInfoActivity,
                        successTip = "上传成功") {
                    override fun onSuccess(response: Response<LzyResponse<UserEntity>>) {
                        super.onSuccess(response)
                        // The local cropped file is shown right away rather than an image URL
                        // taken from the response.
                        GlideUtil.displayHead(this@EditUserInfoActivity, mCropFile, mAvatarRiv)
                        UserOperateUtil.saveUser(response.body()?.data)

                    }
                })
    }

    /**
     * 微信授权
     */
    private fun authorize(plat: Platform) {
        showQQWaitDialog("绑定中...")
        plat.platformActionListener = this
        // true不使用SSO授权，false使用SSO授权
        plat.SSOSetting(false)
        //获取用户资料
        plat.showUser(null)

    }

    override fun onComplete(platform: Platform, i: Int, hashMap: HashMap<String, Any>) {
        dismissQQDialog()
        mOpenId = platform.db.getUserId()
        // The WeChat avatar and name only fill fields that are empty, so values the user already
        // has are kept.
        if (TextUtils.isEmpty(mUserEntity?.info?.headimgurl)) {
            mUserEntity?.info?.headimgurl = platform.db.userIcon
        }
        if (TextUtils.isEmpty(mUserEntity?.account)) {
            mUserEntity?.account = platform.db.userName
        }
        mUserEntity?.unionid = hashMap["unionid"]?.toString()
        // Gender maps to 0 only for "m"; any other value, including null, gives 1.
        mUserEntity?.info?.sex?.value = if (platform.db.userGender != "m") 1 else 0
        binding()
    }

    override fun onCancel(platform: Platform?, i: Int) {
        dismissQQDialog("已取消", 1)
    }

    override fun onError(platform: Platform, i: Int, throwable: Throwable?) {
        dismissQQDialog("绑定失败，请联系我们", 1)
    }

    /**
     * 绑定
     */
    private fun binding() {
        // Only the union id is sent; the avatar, name and gender merged in onComplete stay in
        // mUserEntity and are not part of this request.
        OkGo.post<LzyResponse<UserEntity>>(Urls.MEMBER)
                .params("way", "edit")
                .params("member_id", UserOperateUtil.getUserId())
                .params("wx_unionid", mUserEntity?.unionid)
                .execute(object : JsonCallback<LzyResponse<UserEntity>>(this@EditUserInfoActivity, null, null, true,
                        tip = "绑定中",
                        successTip = "绑定成功") {
                    override fun onSuccess(response: Response<LzyResponse<UserEntity>>) {
                        super.onSuccess(response)
                        UserOperateUtil.saveUser(response.body()?.data)
                        // Only the phone-binding status label is updated; mBindTitleTv keeps its
                        // current text.
                        mBindPhoneTv.text = "已绑定"
                    }
                })
    }

    override fun needLoadingView(): Boolean {
        return false
    }

    override fun setLayoutResourceId(): Int {
        return R.layout.activity_edit_user_info
    }

}
