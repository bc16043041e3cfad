/*
 * Fixes the BaseResponse payload to ListPress, a BaseList of Press items.
 */
package com.elnodex.cgd.data.model.response

import com.elnodex.cgd.data.model.response.list.ListPress

class ResponsePress: BaseResponse<ListPress>()
