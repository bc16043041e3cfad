/*
 * Serializable holder for one category. All fields are non-null strings that default to empty,
 * except the false flag and the nullable image.
 */
package com.elnodex.cgd.data.model

import java.io.Serializable

class Category : Serializable {
    var isEnable: Boolean = false
    var editBy: String = ""
    var categoryName: String = ""
    var categoryType: String = ""
    var categoryImage: String? = ""
    var categoryCode: String = ""
    var sequenceNo: String = ""
    var parentCategory: String = ""
    var id: String = ""
    var createDate: String = ""
    var updateDate: String = ""
}
