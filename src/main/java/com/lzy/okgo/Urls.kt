/*
 * Builds every server address from SERVER; each getter reads the property again, so a change made
 * after start still applies.
 */
package com.lzy.okgo

/** The server's addresses, under one setting: the system property aldetra.server, else this machine. */
object Urls {
    val SERVER: String get() = System.getProperty("aldetra.server", "http://localhost:8080")
    val MEMBER get() = "$SERVER/member"
    val GUESTBOOK get() = "$SERVER/guestbook"
    val PARAGRAPH get() = "$SERVER/paragraph"
    val MOBILE get() = "$SERVER/mobile"
    val AGREEMENT get() = "$SERVER/page/agreement"
    val PRIVACY get() = "$SERVER/page/privacy"
    val TUTORIAL get() = "$SERVER/page/tutorial"
}
