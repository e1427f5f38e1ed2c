/*
 * Fixed set of four status constants, in this declaration order.
 */
package de.elnovel.rolltreppen.rest.dto;

public enum Status {
    IN_BETRIEB,
    AUSSER_BETRIEB,
    WARTUNG,
    UNBEKANNT
}
