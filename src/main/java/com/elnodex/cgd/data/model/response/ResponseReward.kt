/*
 * Fixes the BaseResponse payload to ListReward, used by both award calls.
 */
package com.elnodex.cgd.data.model.response

import com.elnodex.cgd.data.model.response.list.ListReward

class ResponseReward: BaseResponse<ListReward>()
