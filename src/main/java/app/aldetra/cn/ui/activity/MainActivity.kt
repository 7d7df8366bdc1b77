/*
 * Hosts the two tabs, LocalTouristFragment and MyFragmentNew, added once into mMainContentFl; the
 * radio group shows one and hides the other through showTab.
 */
package app.aldetra.cn.ui.activity

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import app.aldetra.cn.R
import app.aldetra.cn.base.BaseFragment
import app.aldetra.cn.ui.fragment.LocalTouristFragment
import app.aldetra.cn.ui.fragment.MyFragmentNew
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : FragmentActivity() {

    private var mFragments = listOf<BaseFragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // After a restart the fragment manager brings the tabs back itself.
        mFragments = supportFragmentManager.fragments.filterIsInstance<BaseFragment>()
        // Empty on a first start; restored fragments are reused rather than added twice.
        if (mFragments.isEmpty()) {
            mFragments = listOf(LocalTouristFragment(), MyFragmentNew())
            val transaction = supportFragmentManager.beginTransaction()
            mFragments.forEach { transaction.add(R.id.mMainContentFl, it) }
            // commitNow adds them before showTab below hides one.
            transaction.commitNow()
        }
        // Any id but mMainMyRb falls to tab 0.
        mMainTabRg.setOnCheckedChangeListener { _, checkedId -> showTab(if (checkedId == R.id.mMainMyRb) 1 else 0) }
        showTab(0)
    }

    private fun showTab(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        mFragments.forEachIndexed { i, fragment -> if (i == index) transaction.show(fragment) else transaction.hide(fragment) }
        // Committed at once, so visibleForUser runs with its tab already shown.
        transaction.commitNow()
        mFragments[index].visibleForUser()
    }
}
