// Stand-in for ShareSDK's listener (see ShareSDK.kt).
package cn.sharesdk.framework

interface PlatformActionListener {

    fun onComplete(platform: Platform, i: Int, hashMap: HashMap<String, Any>)

    fun onCancel(platform: Platform?, i: Int)

    fun onError(platform: Platform, i: Int, throwable: Throwable?)
}
