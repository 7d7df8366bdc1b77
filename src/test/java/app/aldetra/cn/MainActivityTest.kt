package app.aldetra.cn

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.aldetra.cn.ui.activity.MainActivity
import app.aldetra.cn.ui.fragment.LocalTouristFragment
import app.aldetra.cn.ui.fragment.MyFragmentNew
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Test

/** Also the start: `mvn -q test -Dtest=MainActivityTest` prints what the launcher screen shows. */
class MainActivityTest : AppRun() {

    private fun show(view: View) {
        if (view is TextView && view.text.isNotEmpty()) println("  " + view.text)
        if (view is ViewGroup) (0 until view.childCount).map { view.getChildAt(it) }.filter { it.isShown }.forEach { show(it) }
    }

    @Test
    fun launcherShowsTwoTabsAndSwitches() {
        val activity = start<MainActivity>()
        println("Launcher screen, server ${server.url()}:")
        show(activity.window.decorView)
        assertEquals("同城客源" to "个人中心", activity.mMainTouristRb.text to activity.mMainMyRb.text)
        val (leads, my) = activity.supportFragmentManager.fragments
        assertEquals(LocalTouristFragment::class.java to MyFragmentNew::class.java, leads.javaClass to my.javaClass)
        assertEquals(false to true, leads.isHidden to my.isHidden)
        activity.mMainMyRb.performClick()
        assertEquals(true to false, leads.isHidden to my.isHidden)
        activity.mMainTouristRb.performClick()
        assertEquals(false to true, leads.isHidden to my.isHidden)
    }
}
