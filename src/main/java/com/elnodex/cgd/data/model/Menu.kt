/*
 * Serializable menu entry built on BaseContent, holding display text, a target url and app-launch
 * details.
 */
package com.elnodex.cgd.data.model

import com.elnodex.cgd.data.model.content.BaseContent

import java.io.Serializable

class Menu(id: String) : BaseContent(id), Serializable {

    var isApp: Boolean = false
    /**
     * webView and webview are separate properties, so setting one leaves the other unchanged.
     */
    var webView: Boolean = false
    var webview: Boolean = false
    var title: String? = ""
    var description: String? = ""
    var image: String? = ""
    var url: String? = ""
    var textEditor: String? = ""
    /**
     * app is a nullable Boolean kept apart from isApp. Both default to false.
     */
    var app: Boolean? = false
    var appLink: String? = ""
    var appPackage: String? = ""
    var urlAndroid: String? = ""
}
