/*
 * Kinds of TransportDevice; its type field stays null when none is given.
 */
package de.elnovel.mvgfahrinfo.muenchen.client.mvgzoom.dto

enum class Type {
    ROLLTREPPE,
    FAHRSTUHL
}
