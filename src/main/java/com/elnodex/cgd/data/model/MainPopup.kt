/*
 * Holds one main popup. The enable field is a String, not a Boolean, and only image and title may
 * be null.
 */
package com.elnodex.cgd.data.model

class MainPopup {
    var editBy: String = ""
    var image: String? = ""
    var title: String? = ""
    var description: String = ""
    var url: String = ""
    var author: String = ""
    var id: String = ""
    var createDate: String = ""
    var updateDate: String = ""
    var enable: String = ""
}
