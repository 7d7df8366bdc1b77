// Stand-in for the ShareSDK sign-in and share service, which no registry serves. WeChat itself is not reached:
// the system property sharesdk.wechat gives the account that signs in, as "userId,userName,userIcon,gender,unionid";
// without it sign-in fails. Sharing always reports success.
package cn.sharesdk.framework

object ShareSDK {

    @JvmStatic
    fun getPlatform(name: String) = Platform(name)
}
