/*
 * Shows a served page in mWebView under the title bar; VideoTutorialActivity passes no extras and
 * so gets both defaults.
 */
package app.aldetra.cn.ui.activity

import android.webkit.WebViewClient
import app.aldetra.cn.R
import app.aldetra.cn.base.BaseActivity
import com.lzy.okgo.Urls
import kotlinx.android.synthetic.main.activity_web.*

/** A page that the server serves: the title and url extras, else the video tutorial. */
open class WebActivity : BaseActivity() {

    override fun setLayoutResourceId() = R.layout.activity_web

    override fun needLoadingView() = false

    override fun initAllViews() {
        setTopTitle(intent.getStringExtra("title") ?: "视频教程")
        // With a WebViewClient set, links open inside this WebView rather than in a browser.
        mWebView.webViewClient = WebViewClient()
        mWebView.loadUrl(intent.getStringExtra("url") ?: Urls.TUTORIAL)
    }

    override fun initViewsListener() {
    }
}
