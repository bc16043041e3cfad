/*
 * Holds app-wide constants: a timeout value, the server base address, a guest flag, font names and
 * asset paths, and a preferences name.
 */
package com.elnodex.cgd

object AppConfig {

    const val TIME_OUT = 60L

    const val SERVER_URL = "https://appcenter.cgd.go.th/cgd/"

    const val SUBSCRIBE_GUEST = "1"

    const val FONT_NAME = "Sukhumvit Set"
    const val FONT_BOLD = "font/SukhumvitSet-Bold.ttf"

    const val FONT_LIGHT = "font/SukhumvitSet-Light.ttf"

    const val MYPREFERENCES = "cgd"

}
