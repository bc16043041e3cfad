/*
 * Contact details with banner and logo images. The position is stored as latitude and longitude
 * text, and every field is null until it is set.
 */
package com.elnodex.cgd.data.model

class Contact {
    var imageBanner: String? = null
    var imageLogo: String? = null
    var name1: String? = null
    var name2: String? = null
    var address: String? = null
    var phoneNumber1: String? = null
    var phoneNumber2: String? = null
    var email: String? = null
    var website: String? = null
    var latitude: String? = null
    var longitude: String? = null
}
