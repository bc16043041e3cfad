/*
 * Fixes the BaseResponse payload to ListNotifications, used by both notification lookups.
 */
package com.elnodex.cgd.data.model.response

import com.elnodex.cgd.data.model.response.list.ListNotifications

class ResponseNotifications: BaseResponse<ListNotifications>()
