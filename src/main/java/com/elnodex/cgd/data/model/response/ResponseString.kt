/*
 * BaseResponse whose payload is an ArrayList of String, returned by updateStatistic.
 */
package com.elnodex.cgd.data.model.response

import java.util.ArrayList

class ResponseString: BaseResponse<ArrayList<String>>()
