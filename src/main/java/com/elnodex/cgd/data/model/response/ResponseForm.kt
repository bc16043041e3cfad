/*
 * Fixes the BaseResponse payload to ListForm, used by getForm and getFormById.
 */
package com.elnodex.cgd.data.model.response

import com.elnodex.cgd.data.model.response.list.ListForm

class ResponseForm: BaseResponse<ListForm>()
