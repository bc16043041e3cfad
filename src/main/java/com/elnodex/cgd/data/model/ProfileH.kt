/*
 * Serializable wrapper pairing a poll flag with a nested user profile. The outer isPoll is a
 * separate field from Profile's own isPoll, so the two can differ. The profile starts as a fresh
 * default Profile, never null.
 */
package com.elnodex.cgd.data.model

import java.io.Serializable
import java.util.ArrayList

class ProfileH : Serializable {
    var isPoll: Boolean = false
    var profile: Profile =
        Profile()

    /**
     * Nested rather than inner, so a Profile holds no reference to a ProfileH and can be built on
     * its own.
     */
    class Profile : Serializable {
        var isPoll: Boolean = false
        var gcmToken: String = ""
        var imageProfile: String? = ""
        var prefix: String = ""
        var phoneNumber: String? = ""
        var firstName: String = ""
        var lastName: String = ""
        var userName: String = ""
        var facebookId: String? = ""
        var googleId: String? = ""
        var birthDate: String = ""
        var status: String = ""
        var lineId: String? = ""
        var email: String = ""
        var addressId: String = ""
        var subDistrictId: String = ""
        var districtId: String = ""
        var zipcode: String = ""
        var token: String = ""
        var addressProfile: AddressProfile =
            AddressProfile()
        // Both group lists start empty, so callers can add to them without creating them first.
        var readGroups: ArrayList<String> = ArrayList()
        var adminInstitution: ArrayList<String> = ArrayList()

        var id: String = ""
        var createDate: String? = ""
        var updateDate: String = ""
        // Notifications default to on, unlike the poll flags, which default to false.
        var statusNotification: Boolean = true
    }
}
