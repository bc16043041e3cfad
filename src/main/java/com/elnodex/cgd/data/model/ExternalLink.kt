/*
 * Serializable content item that adds twelve nullable link strings to BaseContent, each starting
 * as an empty string.
 */
package com.elnodex.cgd.data.model

import com.elnodex.cgd.data.model.content.BaseContent

import java.io.Serializable

/**
 * The constructor id goes straight to BaseContent and is not kept as a field here.
 */
class ExternalLink(id: String) : BaseContent(id), Serializable {
    var cost: String? = ""
    var moral: String? = ""
    var cgdChanel: String? = ""
    var nonBudget: String? = ""
    var award: String? = ""
    var welfare: String? = ""
    var delict: String? = ""
    var accountant: String? = ""
    var pressReleases: String? = ""
    var gfmis: String? = ""
    var dims: String? = ""
    var internalAuditing: String? = ""
}
