// Stand-in for the ByteDance AppLog analytics service, which no registry serves: it keeps the user id that later
// events would be tied to, and sends nothing.
package com.bytedance.applog

object AppLog {

    var uniqueId: String? = null
        private set

    @JvmStatic
    fun setUserUniqueID(id: String?) {
        uniqueId = id
    }
}
