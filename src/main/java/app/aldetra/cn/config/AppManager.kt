/*
 * Keeps one list of the open BaseActivity screens, added in onCreate and removed in onDestroy, so
 * that killActivity can finish every open screen of an exact class.
 */
package app.aldetra.cn.config

import android.app.Activity

/** The open screens, so that one can close another. */
class AppManager private constructor() {

    private val mActivities = ArrayList<Activity>()

    fun addActivity(activity: Activity) {
        mActivities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        mActivities.remove(activity)
    }

    fun killActivity(cls: Class<*>) {
        mActivities.filter { it.javaClass == cls }.forEach { it.finish() }
    }

    companion object {
        private val instance = AppManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
