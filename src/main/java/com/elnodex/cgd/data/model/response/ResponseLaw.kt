/*
 * Fixes the BaseResponse payload to ListLaw, used by getLaw and getLawById.
 */
package com.elnodex.cgd.data.model.response

import com.elnodex.cgd.data.model.response.list.ListLaw

class ResponseLaw: BaseResponse<ListLaw>()
