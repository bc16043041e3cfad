/*
 * Fixes the BaseResponse payload to ListNewsJob, returned by getNewsJobById.
 */
package com.elnodex.cgd.data.model.response

import com.elnodex.cgd.data.model.response.list.ListNewsJob

class ResponseNewsJob : BaseResponse<ListNewsJob>()
