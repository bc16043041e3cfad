/*
 * Concrete BaseList of NewsCgd items, the payload inside ResponseNewsCgd.
 */
package com.elnodex.cgd.data.model.response.list

import com.elnodex.cgd.data.model.content.NewsCgd

class ListNewsCgd : BaseList<NewsCgd>()
