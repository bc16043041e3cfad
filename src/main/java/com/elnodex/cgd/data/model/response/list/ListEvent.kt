/*
 * Concrete BaseList of Event items, the payload inside ResponseEvent.
 */
package com.elnodex.cgd.data.model.response.list

import com.elnodex.cgd.data.model.content.Event

class ListEvent: BaseList<Event>()
