package app.aldetra.cn

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.ContactsContract
import android.widget.TextView
import app.aldetra.cn.model.UserEntity
import app.aldetra.cn.util.SharedPreferencesUtils
import app.aldetra.cn.util.UserOperateUtil
import com.bumptech.glide.Glide
import com.google.gson.Gson
import contacts.ContactsStub
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.StubServer

/** Under Robolectric: the stand-in server on a free port, the setting pointing at it, the contacts stand-in. */
@RunWith(RobolectricTestRunner::class)
abstract class AppRun {

    lateinit var server: StubServer

    @Before
    fun startServer() {
        server = StubServer(0)
        System.setProperty("aldetra.server", server.url())
        Robolectric.setupContentProvider(ContactsStub::class.java, ContactsContract.AUTHORITY)
    }

    @After
    fun stopServer() {
        server.http.stop(0)
        Glide.tearDown()  // Glide keeps its first application, and with it that test's cache folder
    }

    inline fun <reified T : Activity> start(intent: Intent? = null): T = Robolectric.buildActivity(T::class.java, intent).setup().get()

    /** Runs the main looper until [done] holds, while the server and background threads answer. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** The latest toast's text, also utilcode's, whose text is in its view. */
    fun toast(): String? = (ShadowToast.getTextOfLatestToast()
            ?: ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text)?.toString()

    fun waitForToast(text: String) = waitFor { toast() == text }

    /** A member on the server, stored and logged in on the phone as a login leaves it. */
    fun login(mobile: String = "13800000000", vip: Boolean = false): Map<String, Any> {
        val member = server.createMember(mobile, "secret1")
        if (vip) member["vip"] = 1
        UserOperateUtil.saveUser(Gson().fromJson(Gson().toJson(member), UserEntity::class.java))
        SharedPreferencesUtils.putData("isLogin", true)
        return member
    }
}
