/*
 * Fixes the BaseResponse payload to ListVision, returned by getVision.
 */
package com.elnodex.cgd.data.model.response

import com.elnodex.cgd.data.model.response.list.ListVision

class ResponseVision : BaseResponse<ListVision>()
