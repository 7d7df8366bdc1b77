package app.aldetra.cn

import android.Manifest
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.DialogInterface
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.Data
import android.provider.ContactsContract.RawContacts
import android.view.View
import app.aldetra.cn.ui.activity.MainActivity
import app.aldetra.cn.ui.fragment.LocalTouristFragment
import app.aldetra.cn.util.ContactUtil
import kotlinx.android.synthetic.main.fragment_local_tourist.view.*
import kotlinx.android.synthetic.main.fragment_my_new.view.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import server.StubServer

class LeadsTest : AppRun() {

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var main: MainActivity
    private lateinit var fragment: LocalTouristFragment
    private lateinit var view: View

    private fun open() {
        main = start()
        fragment = main.supportFragmentManager.fragments[0] as LocalTouristFragment
        view = fragment.view!!
    }

    private fun pick(item: Int) {
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item)
    }

    /** 广东省 深圳市, 200 numbers. */
    private fun generate() {
        view.mLocalTouristTargetCityTv.performClick()
        pick(0)
        pick(1)
        view.mLocalTouristCountTv.performClick()
        pick(1)
        view.mCreateNumberTv.performClick()
        waitFor { view.mCreateCountTv.text == "已生成200个" }
    }

    private fun confirm() = ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    /** The numbers of the contacts under the account type. */
    private fun phones(accountType: String) = app.contentResolver.query(Data.CONTENT_URI, arrayOf("data1"),
            "mimetype='${Phone.CONTENT_ITEM_TYPE}' AND raw_contact_id IN (SELECT _id FROM raw_contacts WHERE account_type=?)",
            arrayOf(accountType), null)!!.use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }

    /** One number imported earlier, and a contact of another app. */
    private fun contacts() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
        ContactUtil.add(listOf("13000000000"), app)
        val own = app.contentResolver.insert(RawContacts.CONTENT_URI, ContentValues().apply { put("account_type", "local") })!!
        app.contentResolver.insert(Data.CONTENT_URI, ContentValues().apply {
            put("raw_contact_id", own.lastPathSegment); put("mimetype", Phone.CONTENT_ITEM_TYPE); put("data1", "13111111111")
        })
    }

    @Test
    fun cityFromServerAndCountThenGenerate() {
        login()
        open()
        view.mCreateNumberTv.performClick()
        assertEquals("请选择目标城市", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        assertEquals(0, server.requests.count { it["way"] == "mobile" })
        generate()
        assertEquals("广东省 深圳市" to "200", view.mLocalTouristTargetCityTv.text to view.mLocalTouristCountTv.text)
        assertEquals(200, view.mLocalTouristPhoneRv.adapter!!.itemCount)
        assertEquals(true, fragment.mList.all { it.matches(Regex("1\\d{10}")) })
        assertEquals(mapOf("way" to "mobile", "province_encode" to "广东省", "district_encode" to "深圳市", "number" to "200", "classify" to "0"),
                server.requests.last())
    }

    @Test
    fun copyWithinQuotaThenUsedUp() {
        login()
        open()
        generate()
        server.exported = StubServer.EXPORT_QUOTA - 50
        view.mLocalTourist1Tv.performClick()
        waitForToast("成功复制到粘贴板")
        val clip = app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text
        assertEquals(fragment.mList.take(50), clip.split(","))
        view.mLocalTourist1Tv.performClick()
        waitForToast("[个人版Vip] 每天限制导出1W条数据")
        server.exported = 0
        view.mLocalTourist1Tv.performClick()
        fragment.mList.clear()
        waitForToast("成功复制到粘贴板")
    }

    @Test
    fun importReplacesEarlierImportsAndKeepsOwnContacts() {
        login()
        contacts()
        open()
        generate()
        view.mLocalTourist2Tv.performClick()
        confirm()
        waitForToast("删除记录成功")
        assertEquals(fragment.mList.sorted(), phones(app.packageName).sorted())
        assertEquals(listOf("13111111111"), phones("local"))
    }

    @Test
    fun deleteFromMemberCentreRemovesOnlyImported() {
        login()
        contacts()
        open()
        main.supportFragmentManager.fragments[1].view!!.mCleanContactsLayout.performClick()
        confirm()
        waitForToast("删除记录成功")
        assertEquals(emptyList<String>() to listOf("13111111111"), phones(app.packageName) to phones("local"))
    }

    @Test
    fun levelTwoAsksLevelOneOnlyForVip() {
        login()
        open()
        view.mLocalTouristLevel2Rb.performClick()
        generate()
        assertEquals("0", server.requests.last()["classify"])
        login("13800000009", vip = true)
        view.mLocalTouristLevel1Rb.performClick()
        view.mLocalTouristLevel2Rb.performClick()
        view.mCreateNumberTv.performClick()
        waitFor { server.requests.last()["classify"] == "1" }
    }
}
