/*
 * Banner content with optional link, title, description and separate banner and pop-up images.
 */
package com.elnodex.cgd.data.model.content

class Banner
(id: String
) : BaseContent(id) {


    var url: String? = null
    var isPopUp: Boolean = false
    var description: String? = ""
    var imageBanner: String? = null
    var imagePopUp: String? = ""
    var title: String? = ""//title

}
