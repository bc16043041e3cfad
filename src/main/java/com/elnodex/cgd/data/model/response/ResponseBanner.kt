/*
 * Fixes the BaseResponse payload to ListBanner, the result type of getBanner.
 */
package com.elnodex.cgd.data.model.response

import com.elnodex.cgd.data.model.response.list.ListBanner

class ResponseBanner: BaseResponse<ListBanner>()
