/*
 * Names the kinds of message events, each pairing a drawable with a sort number; the numbers group
 * event kinds at 0–4, transport modes at 10–14 and NONE at 99.
 */
package de.elnovel.mvgfahrinfo.muenchen.messages.converter

import de.elnovel.mvgfahrinfo.muenchen.R

enum class EventType(val resourceId: Int, val sortNumber: Int) {
    EMERGENCY(R.drawable.event_fallback, 0),
    FUSSBALL(R.drawable.event_fussball, 1),
    OKTOBERFEST(R.drawable.event_fallback, 2),
    MUSIKVERANSTALTUNG(R.drawable.event_musikveranstaltung, 3),
    DEFAULT(R.drawable.event_fallback, 4),
    UBAHN(R.drawable.event_ubahn, 10),
    BUS(R.drawable.event_bus, 11),
    TRAM(R.drawable.event_tram, 12),
    SBAHN(R.drawable.event_sbahn, 13),
    FAHRRAD(R.drawable.event_fahrrad, 14),
    NONE(R.drawable.event_fallback, 99)
}
