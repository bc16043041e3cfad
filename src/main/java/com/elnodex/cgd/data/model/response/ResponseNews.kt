/*
 * Fixes the BaseResponse payload to ListNews, returned by getNewsById.
 */
package com.elnodex.cgd.data.model.response

import com.elnodex.cgd.data.model.response.list.ListNews

class ResponseNews: BaseResponse<ListNews>()
