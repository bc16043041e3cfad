/*
 * Reward item with title, description, thumbnail and picture paths, and a non-null image and link
 * that default to empty.
 */
package com.elnodex.cgd.data.model.content

import java.io.Serializable
import java.util.ArrayList

//จัดทำเงินรางวัล
class Reward
(id: String//unique ID
) : BaseContent(id), Serializable {

    var thumbnailsPath: String? = ""
    var title: String? = ""//title
    var description: String? = ""//description
    var picturesPath: ArrayList<String>? = ArrayList() //picture path
    var image: String = ""
    var url: String = ""

}
