package com.elnodex.cgd.data.model

/**
 * The device profile the server keeps after updateGcmToken.
 */
class User {
    var deviceId: String? = null
    var time: String? = null
}
