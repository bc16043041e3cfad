/*
 * Concrete BaseList of NewsJob items, the payload inside ResponseNewsJob.
 */
package com.elnodex.cgd.data.model.response.list

import com.elnodex.cgd.data.model.content.NewsJob

class ListNewsJob : BaseList<NewsJob>()
