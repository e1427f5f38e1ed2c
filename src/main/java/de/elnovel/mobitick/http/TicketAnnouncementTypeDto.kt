/*
 * ABO is the only announcement kind this enum defines.
 */
package de.elnovel.mobitick.http

enum class TicketAnnouncementTypeDto {
    ABO;
}
