/*
 * News item adding title, description, thumbnail and picture paths, a place with latitude and
 * longitude kept as strings, an image and a link.
 */
package com.elnodex.cgd.data.model.content

import java.io.Serializable
import java.util.ArrayList

//ดูข่าวประชาสัมพันธ์ทั้งหมด
class News
(id: String//unique ID
) : BaseContent(id), Serializable {


    var thumbnailsPath: String? = ""
    var title: String? = ""//title
    var description: String? = ""//description
    var picturesPath: ArrayList<String>? = ArrayList() //picture path

    var place: String = ""
    var latitude: String = ""
    var longitude: String = ""
    var image: String = ""
    var url: String = ""

}
