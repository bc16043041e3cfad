/*
 * Concrete BaseList of Law items, the payload inside ResponseLaw.
 */
package com.elnodex.cgd.data.model.response.list

import com.elnodex.cgd.data.model.content.Law

class ListLaw: BaseList<Law>()
