/*
 * Reads and writes one private preferences file named app, reached through Utils.getApp().
 */
package app.aldetra.cn.util

import android.content.Context
import com.blankj.utilcode.util.Utils

object SharedPreferencesUtils {

    private val prefs get() = Utils.getApp().getSharedPreferences("app", Context.MODE_PRIVATE)

    fun putData(key: String, value: Any) {
        val editor = prefs.edit()
        // Booleans and Ints keep their type; anything else, a Long too, is stored as its string.
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getData(key: String, default: T): T = (prefs.all[key] ?: default) as T
}
