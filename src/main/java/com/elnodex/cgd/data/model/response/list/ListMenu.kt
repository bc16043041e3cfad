/*
 * Concrete BaseList of Menu items, the payload inside ResponseMenu.
 */
package com.elnodex.cgd.data.model.response.list

import com.elnodex.cgd.data.model.Menu

class ListMenu : BaseList<Menu>()
