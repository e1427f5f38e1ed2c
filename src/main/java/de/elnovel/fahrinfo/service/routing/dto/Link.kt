/*
 * Holds an optional href and templated flag, each null unless set.
 */
package de.elnovel.fahrinfo.service.routing.dto

data class Link(
    val href: String? = null,
    val templated: Boolean? = null
)
