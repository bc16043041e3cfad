/*
 * Holds a single nullable accountantId, which defaults to an empty string.
 */
package com.elnodex.cgd.data.model

class Test {
    var accountantId: String? = ""
}
