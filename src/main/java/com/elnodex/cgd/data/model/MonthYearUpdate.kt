package com.elnodex.cgd.data.model

/**
 * The span of years that reports cover, and the month and year of the latest one.
 */
class MonthYearUpdate {
    var yearStart: String? = null
    var yearEnd: String? = null
    var year: String? = null
    var month: String? = null
}
