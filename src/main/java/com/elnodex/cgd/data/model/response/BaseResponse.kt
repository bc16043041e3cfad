package com.elnodex.cgd.data.model.response

/**
 * The server's envelope: code "OK" on success, a message for the user, and the payload.
 */
open class BaseResponse<T> {
    var code: String? = null
    var message: String? = null
    var data: T? = null
}
