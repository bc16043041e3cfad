/*
 * Concrete BaseList of News items, the payload inside ResponseNews.
 */
package com.elnodex.cgd.data.model.response.list

import com.elnodex.cgd.data.model.content.News

class ListNews: BaseList<News>()
