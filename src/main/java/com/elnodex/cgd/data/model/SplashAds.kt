/*
 * Holds one splash ad. Every field is internal, so only code in the same module can read or set
 * it.
 */
package com.elnodex.cgd.data.model

class SplashAds {
    internal var author: String? = null
    internal var cntView: String? = null
    internal var createDate: String? = null
    /**
     * duration and sequenceNo are Ints that default to zero, while cntView is kept as a nullable
     * String.
     */
    internal var duration: Int = 0
    internal var editBy: String? = null
    internal var enable: Boolean = false
    internal var id: String? = null
    internal var sequenceNo: Int = 0
    internal var updateDate: String? = null
    /**
     * The image, text and url fields start as empty strings, while the metadata fields above start
     * as null.
     */
    internal var imageMobile: String = ""
    internal var imageTablet: String = ""
    internal var title: String = ""
    internal var description: String = ""
    internal var url: String = ""
}
