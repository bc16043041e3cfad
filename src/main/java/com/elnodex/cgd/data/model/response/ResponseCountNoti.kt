/*
 * BaseResponse whose payload is an Int, returned by countNotification.
 */
package com.elnodex.cgd.data.model.response

class ResponseCountNoti: BaseResponse<Int>()
