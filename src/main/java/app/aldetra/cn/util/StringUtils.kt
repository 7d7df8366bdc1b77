/*
 * Joins text around a value, where null adds nothing: insertFrontAndBack(null, "(", ")") gives
 * "()".
 */
package app.aldetra.cn.util

object StringUtils {

    fun insertFront(value: Any?, front: String) = front + (value ?: "")

    fun insertFrontAndBack(value: Any?, front: String, back: String) = insertFront(value, front) + back
}
