/*
 * Shared serializable base for content items, holding an id plus author, QC review, audience,
 * date, media and button fields that every subclass here inherits.
 */
package com.elnodex.cgd.data.model.content

import com.elnodex.cgd.data.model.ProfileH
import java.io.Serializable
import java.util.ArrayList

abstract class BaseContent(var id: String//unique ID
) : Serializable {

    var isQC: Boolean = false

    /**
     * isQC and isQc are two separate fields, so setting one leaves the other unchanged.
     */
    var isQc: Boolean = false
    var pin: Int = 0

    var author: String = ""
    var authorId: String = ""
    var adminQC: String = ""

    var readGroups: ArrayList<String> = ArrayList()
    var readAddress: ArrayList<String> = ArrayList()

    var remarkQC: String = ""
    var qcDate: String = ""

    var createDate: String? = ""  // Date
    var updateDate: String? = ""  // Date

    /**
     * Starts as a new empty Profile, so it is non-null until set to null.
     */
    var authorProfile: ProfileH.Profile? = ProfileH.Profile()

    var comment: String? = "0"
    var youtube: String? = ""
    var cntView: Int? = 0
    var buttonName: String? = ""
    var buttonUrl: String? = ""
    var facebookLive: String? = ""

    var startDate: String? = ""
    var endDate: String? = ""
    var filesPath: ArrayList<String>? = ArrayList()


}
