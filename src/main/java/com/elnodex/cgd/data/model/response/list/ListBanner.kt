/*
 * Concrete BaseList of Banner items, the payload inside ResponseBanner.
 */
package com.elnodex.cgd.data.model.response.list

import com.elnodex.cgd.data.model.content.Banner

class ListBanner : BaseList<Banner>()
