/*
 * Shows the about screen: the version label and title are set once in initAllViews, and taps on
 * the two protocol links are routed through onClick, which opens the protocol screen with a
 * different index for each link.
 */
package app.aldetra.cn.ui.activity

import android.view.View
import app.aldetra.cn.R
import app.aldetra.cn.base.BaseActivity
import app.aldetra.cn.util.LaunchUtil
import app.aldetra.cn.util.StringUtils
import com.blankj.utilcode.util.AntiShakeUtils
import com.blankj.utilcode.util.AppUtils
import kotlinx.android.synthetic.main.activity_about.*

/**
 * 关于我们
 */
class AboutActivity : BaseActivity() {


    override fun onClick(v: View) {
        // Drops a repeat tap on the same view within 500 ms, before either the base handler or the
        // link routing runs.
        if (!AntiShakeUtils.isValid(v, 500L)) return
        super.onClick(v)
        when (v.id) {
            R.id.mFuwuxieyiTv -> {
                LaunchUtil.startProtocolActivity(this, 0)

            }
            R.id.mYinsiTv -> {
                LaunchUtil.startProtocolActivity(this, 1)
            }
        }
    }

    override fun initAllViews() {
        mAppVersionNameTv.text = StringUtils.insertFront(AppUtils.getAppVersionName(), "企销宝：V")
        setTopTitle("关于我们")
    }

    override fun initViewsListener() {
        mFuwuxieyiTv.setOnClickListener(this)
        mYinsiTv.setOnClickListener(this)
    }


    override fun needLoadingView(): Boolean {
        return false
    }

    override fun setLayoutResourceId(): Int {
        return R.layout.activity_about
    }

}
