/*
 * The member as Gson reads and writes it; fields missing from the JSON keep these defaults.
 */
package app.aldetra.cn.model

/** vip is 1 for a VIP member, set by the server alone. */
class UserEntity {
    var id = ""
    var account: String? = ""
    var mobile: String? = ""
    var unionid: String? = ""
    var vip = 0
    var info = Info()

    class Info {
        var headimgurl: String? = ""
        var sex = Sex()
    }

    class Sex {
        var value = 0
    }
}
