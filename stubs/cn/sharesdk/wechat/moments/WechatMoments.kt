// Stand-in for ShareSDK's WeChat moments platform name (see ShareSDK.kt).
package cn.sharesdk.wechat.moments

object WechatMoments {
    const val NAME = "WechatMoments"
}
