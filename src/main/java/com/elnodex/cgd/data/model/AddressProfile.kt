/*
 * Holds one address in English and Thai forms with its area codes and zipcode; every field starts
 * as an empty string instead of null.
 */
package com.elnodex.cgd.data.model

class AddressProfile {
    var subDistrict_en: String = ""
    var subDistrict_th: String = ""
    var district_en: String = ""
    var district_th: String = ""
    var province_en: String = ""
    var province_th: String = ""
    var zipcode: String = ""
    var subDistrict_code: String = ""
    var district_code: String = ""
    var acronym: String = ""
    var province_code: String = ""
    var id: String = ""
}
