/*
 * Fixes the BaseResponse payload to ListNewsCgd, used by both getNewsCGD calls.
 */
package com.elnodex.cgd.data.model.response

import com.elnodex.cgd.data.model.response.list.ListNewsCgd

class ResponseNewsCgd : BaseResponse<ListNewsCgd>()
