/*
 * Fixes the BaseResponse payload to ListMenu, the type most list endpoints decode into.
 */
package com.elnodex.cgd.data.model.response

import com.elnodex.cgd.data.model.response.list.ListMenu

class ResponseMenu : BaseResponse<ListMenu>()
