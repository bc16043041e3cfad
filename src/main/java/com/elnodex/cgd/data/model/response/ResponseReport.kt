/*
 * Fixes the BaseResponse payload to ListReport, used by both statistical graph calls.
 */
package com.elnodex.cgd.data.model.response

import com.elnodex.cgd.data.model.response.list.ListReport

class ResponseReport: BaseResponse<ListReport>()
