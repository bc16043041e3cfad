package com.elnodex.cgd.data.model.response.list

import java.util.ArrayList

/**
 * One page of a list: its items and the counts the server reports.
 */
open class BaseList<T> {
    var content: ArrayList<T>? = null
    var totalElements: Int = 0
    var numberOfElements: Int = 0
}
