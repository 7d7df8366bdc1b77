/*
 * Lets the user edit the nickname: getAttribute fills the field from the nickName extra, and a tap
 * on the title bar's right-hand save text sends the field to the member endpoint and stores the
 * returned user.
 */
package app.aldetra.cn.ui.activity

import android.content.Intent
import android.view.View
import app.aldetra.cn.R
import app.aldetra.cn.base.BaseActivity
import app.aldetra.cn.http.callback.JsonCallback
import app.aldetra.cn.model.UserEntity
import app.aldetra.cn.util.OtherUtil
import app.aldetra.cn.util.UserOperateUtil
import com.lzy.okgo.OkGo
import com.lzy.okgo.Urls
import com.lzy.okgo.model.LzyResponse
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.activity_edit_nickname.*

/**
 * 修改昵称
 */
class EditNicknameActivity : BaseActivity(), View.OnClickListener {

    override fun onClick(v: View) {
        when (v.id) {
            R.id.mBaseRightTitleTv -> {
                editNickName()
            }
        }
    }

    override fun initAllViews() {
        // The right-hand title text is the save button whose id onClick matches; initViewsListener
        // registers nothing itself.
        setTopTitle("修改昵称", 2, 0, "保存", R.color.color_4d9dff)
    }


    override fun getAttribute(intent: Intent) {
        super.getAttribute(intent)
        // If the extra is missing, getStringExtra returns null and the field starts empty.
        mEditNicknameEt.setText(intent.getStringExtra("nickName"))

    }

    override fun initViewsListener() {

    }

    /**
     * 编辑昵称
     */
    private fun editNickName() {
        // The nickname is sent as account_encode, the same account field that EditUserInfoActivity
        // shows as the nickname; on success the response data, possibly null, is handed to
        // saveUser.
        OkGo.post<LzyResponse<UserEntity>>(Urls.MEMBER)
                .params("way", "edit")
                .params("member_id", UserOperateUtil.getUserId())
                .params("account_encode", OtherUtil.getContent(mEditNicknameEt))
                .execute(object : JsonCallback<LzyResponse<UserEntity>>(this@EditNicknameActivity, null, null, true,
                        successTip = "昵称修改成功", isFinish = true) {
                    override fun onSuccess(response: Response<LzyResponse<UserEntity>>) {
                        super.onSuccess(response)
                        UserOperateUtil.saveUser(response.body()?.data)
                    }
                })
    }

    override fun needLoadingView(): Boolean {
        return false
    }

    override fun setLayoutResourceId(): Int {
        return R.layout.activity_edit_nickname
    }
}
