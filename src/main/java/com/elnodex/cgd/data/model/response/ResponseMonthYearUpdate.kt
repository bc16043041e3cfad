/*
 * BaseResponse carrying one MonthYearUpdate, returned by getMonthYearLastUpdate.
 */
package com.elnodex.cgd.data.model.response

import com.elnodex.cgd.data.model.MonthYearUpdate

class ResponseMonthYearUpdate : BaseResponse<MonthYearUpdate>()
