/*
 * Fixes the BaseResponse payload to ListEvent, used by both event calls.
 */
package com.elnodex.cgd.data.model.response

import com.elnodex.cgd.data.model.response.list.ListEvent

class ResponseEvent: BaseResponse<ListEvent>()
