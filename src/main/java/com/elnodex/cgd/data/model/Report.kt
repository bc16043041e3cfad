/*
 * A report with a title and an image, both empty text by default, and serializable.
 */
package com.elnodex.cgd.data.model

import com.elnodex.cgd.data.model.content.BaseContent
import java.io.Serializable

class Report(id: String) : BaseContent(id), Serializable {
    var title: String? = ""
    var image: String? = ""
}
