/*
 * Names five consumer categories used by AnschlussTicketInfo; the order of declaration fixes each
 * constant's ordinal.
 */
package de.elnovel.mobitick.model

enum class ConsumerCluster {
    ERWACHSENER,
    U21,
    KIND,
    GRUPPE,
    HUND_FAHRRAD
}
