/*
 * Concrete BaseList of Press items, the payload inside ResponsePress.
 */
package com.elnodex.cgd.data.model.response.list

import com.elnodex.cgd.data.model.content.Press

class ListPress: BaseList<Press>()
