// Stand-in for ShareSDK's WeChat friends platform name (see ShareSDK.kt).
package cn.sharesdk.wechat.friends

object Wechat {
    const val NAME = "Wechat"
}
