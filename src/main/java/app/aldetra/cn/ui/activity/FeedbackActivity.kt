/*
 * Collects feedback: the right-hand title text acts as the submit button, and report checks the
 * idea field before posting it, along with the member id and the optional contact fields, to the
 * guestbook endpoint.
 */
package app.aldetra.cn.ui.activity

import android.text.TextUtils
import android.view.View
import app.aldetra.cn.R
import app.aldetra.cn.base.BaseActivity
import app.aldetra.cn.http.callback.StringCallback
import app.aldetra.cn.util.OtherUtil
import app.aldetra.cn.util.UserOperateUtil
import com.lzy.okgo.OkGo
import com.lzy.okgo.Urls
import kotlinx.android.synthetic.main.activity_feedback.*

/**
 * 问题反馈
 */
class FeedbackActivity : BaseActivity(), View.OnClickListener {


    override fun initAllViews() {
        setTopTitle("问题反馈", 0, 0, "提交", R.color.blue)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.mBaseRightTitleTv -> {
                report()
            }
        }
    }

    override fun initViewsListener() {

    }

    private fun report() {
        // Only the idea text is required; empty QQ and WeChat fields are still sent as parameters.
        if (TextUtils.isEmpty(OtherUtil.getContent(mFeedbackIdeaEt))) {
            showToast("请输入您的意见或建议")
            return
        }
        OkGo.post<String>(Urls.GUESTBOOK)
                .params("way", "add")
                .params("content_encode", OtherUtil.getContent(mFeedbackIdeaEt))
                .params("member_id", UserOperateUtil.getUserId())
                .params("qq", OtherUtil.getContent(mQQEt))
                .params("wx", OtherUtil.getContent(mWxEt))
                .execute(object : StringCallback(this@FeedbackActivity, successTip = "感谢您的反馈", isFinish = true) {

                })
    }


    override fun needLoadingView(): Boolean {
        return false
    }

    override fun setLayoutResourceId(): Int {
        return R.layout.activity_feedback
    }


}
