package com.elnodex.cgd.data.model.content

import java.io.Serializable
import java.util.ArrayList

//ดู กิจกรรม
class Event
(id: String//unique ID
) : BaseContent(id), Serializable {

    var thumbnailsPath: String? = ""
    var title: String? = ""//title
    var description: String? = ""//description
    var picturesPath: ArrayList<String>? = ArrayList() //picture path
    // image and url are non-null and start empty. The fields above may be null.
    var image: String = ""// image
    var url: String = ""
}
