package com.elnodex.cgd.data.model.content

import java.io.Serializable
import java.util.ArrayList

//ดูข่าว
class NewsCgd
(id: String//unique ID
) : BaseContent(id), Serializable {


    var thumbnailsPath: String? = ""
    var title: String? = ""//title
    var description: String? = ""//description
    // Starts as an empty list, but because the type is nullable it may still be set to null.
    var picturesPath: ArrayList<String>? = ArrayList() //picture path
}
