/*
 * Filters repeated taps per view, keeping each view's last accepted time.
 */
package com.blankj.utilcode.util

import android.os.SystemClock
import android.view.View
import java.util.WeakHashMap

/** A tap within the given time of the view's last accepted one is not valid. */
object AntiShakeUtils {

    /**
     * Weak keys let views be collected once they are gone.
     */
    private val mLastTimes = WeakHashMap<View, Long>()

    @JvmStatic
    fun isValid(view: View, duration: Long): Boolean {
        val now = SystemClock.elapsedRealtime()
        val last = mLastTimes[view]
        // With 1000 ms, taps at 0, 400 and 1200 give true, false, true, because a rejected tap
        // does not move the time.
        if (last != null && now - last < duration) return false
        mLastTimes[view] = now
        return true
    }
}
