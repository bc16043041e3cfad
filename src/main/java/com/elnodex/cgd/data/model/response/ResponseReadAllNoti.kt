/*
 * Int-payload BaseResponse shared by the read and delete-all notification calls.
 */
package com.elnodex.cgd.data.model.response

class ResponseReadAllNoti : BaseResponse<Int>()
