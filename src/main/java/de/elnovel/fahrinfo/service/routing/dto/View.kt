/*
 * Data holder carrying one optional content type string, null when omitted.
 */
package de.elnovel.fahrinfo.service.routing.dto

data class View(
    val contentType: String? = null
)
