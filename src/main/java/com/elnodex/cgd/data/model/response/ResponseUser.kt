/*
 * BaseResponse carrying one User, returned by updateGcmToken.
 */
package com.elnodex.cgd.data.model.response

import com.elnodex.cgd.data.model.User

class ResponseUser : BaseResponse<User>()
