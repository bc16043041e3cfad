package com.elnodex.cgd.data.model.response

/**
 * Envelope returned by deleteNotification and deleteAllNotification.
 */
class ResponseDeleteNoti : BaseResponse<Int>()
