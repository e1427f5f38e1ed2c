/*
 * Enumerates the two balance accounts a ticket can draw on.
 */
package de.elnovel.mobitick.api.model

enum class GuthabenKonto {
    ERWACHSENER_KIND,
    U21
}
