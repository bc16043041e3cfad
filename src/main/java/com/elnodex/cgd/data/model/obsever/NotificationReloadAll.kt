package com.elnodex.cgd.data.model.obsever

/**
 * Tells the notification list which bulk action ("read" or "delete") has just succeeded.
 */
class NotificationReloadAll {
    var type: String? = null
}
