/*
 * Concrete BaseList of Notification items, the payload inside ResponseNotifications.
 */
package com.elnodex.cgd.data.model.response.list

import com.elnodex.cgd.data.model.content.Notification

class ListNotifications: BaseList<Notification>()
