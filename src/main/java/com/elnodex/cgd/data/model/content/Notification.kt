/*
 * Notification content carrying open and delete flags, nullable text, media and link fields, and
 * two category lists.
 */
package com.elnodex.cgd.data.model.content

import java.util.ArrayList

class Notification
(id: String//unique ID
) : BaseContent(id) {

    var open: Boolean = false
    var delete: Boolean = false

    var title: String? = null
    var description: String? = null
    var thumbnailsPath: String? = null
    var picturesPath: ArrayList<String>? = ArrayList() //picture path

    var url: String? = null
    // Both category lists start empty rather than null.
    var category: List<String> = ArrayList()
    var categoryProfile: List<String> = ArrayList()


}
