/*
 * BaseResponse with a single String payload, returned by getNonce and verifyNonce.
 */
package com.elnodex.cgd.data.model.response

class ResponseStringObject : BaseResponse<String>()
