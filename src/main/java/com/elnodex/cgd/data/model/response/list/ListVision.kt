/*
 * Concrete BaseList of Vision items, the payload inside ResponseVision.
 */
package com.elnodex.cgd.data.model.response.list

import com.elnodex.cgd.data.model.content.Vision

class ListVision : BaseList<Vision>()
