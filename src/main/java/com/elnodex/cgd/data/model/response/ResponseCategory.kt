/*
 * BaseResponse whose payload is a plain ArrayList of Category, returned by getCategory.
 */
package com.elnodex.cgd.data.model.response

import com.elnodex.cgd.data.model.Category

import java.util.ArrayList

class ResponseCategory: BaseResponse<ArrayList<Category>>()
