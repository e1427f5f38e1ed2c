package app.messages

import de.elnovel.mvgfahrinfo.muenchen.R

/**
 * Types of messages for a message filter extracted from the API's eventType attribute.
 */
enum class MessageCategory(val resourceId: Int, val sortNumber: Int) {
    /**
     * Event categories sort before transport categories, and NONE at 99 sorts after all others.
     */
    EMERGENCY(R.drawable.p_emergency, 0),
    FUSSBALL(R.drawable.q_soccer, 1),
    OKTOBERFEST(R.drawable.p_emergency, 2),
    MUSIKVERANSTALTUNG(R.drawable.r_music, 3),

    DEFAULT(R.drawable.p_emergency, 4),          // fallback for unknown event types
    UBAHN(R.drawable.u_ubahn, 10),
    BUS(R.drawable.o_bus, 11),
    TRAM(R.drawable.t_tram, 12),
    SBAHN(R.drawable.s_sbahn, 13),
    NONE(R.drawable.p_emergency, 99)
}
