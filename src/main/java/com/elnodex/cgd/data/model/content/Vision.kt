/*
 * Serializable content item adding a thumbnail path and a vision image string, both defaulting to
 * empty.
 */
package com.elnodex.cgd.data.model.content

import java.io.Serializable

class Vision(id : String) : BaseContent(id), Serializable {
    var thumbnailsPath = ""
    var imageVision = ""
}
