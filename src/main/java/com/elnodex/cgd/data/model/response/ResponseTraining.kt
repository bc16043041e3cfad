/*
 * Fixes the BaseResponse payload to ListTraining, returned by getTrainingById.
 */
package com.elnodex.cgd.data.model.response

import com.elnodex.cgd.data.model.response.list.ListTraining

class ResponseTraining: BaseResponse<ListTraining>()
