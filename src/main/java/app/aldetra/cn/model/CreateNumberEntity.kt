/*
 * Holds the list of mobile numbers in an answer; it is null when the field is absent.
 */
package app.aldetra.cn.model

class CreateNumberEntity {
    var mobile: List<String>? = null
}
