/*
 * Holds whether a chat bot is on and its URL; both stay null until they are set.
 */
package com.elnodex.cgd.data.model

class ChatBot {
    var enable: Boolean? = null
    var url: String? = null
}
