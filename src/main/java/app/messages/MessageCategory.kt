package app.messages

import app.resourceids.Drawables

/**
 * Types of messages for a message filter extracted from the API's eventType attribute.
 */
enum class MessageCategory(val resourceId: Int, val sortNumber: Int) {
    /**
     * Event categories sort before transport categories, and NONE at 99 sorts after all others.
     */
    EMERGENCY(Drawables.p_emergency, 0),
    FUSSBALL(Drawables.q_soccer, 1),
    OKTOBERFEST(Drawables.p_emergency, 2),
    MUSIKVERANSTALTUNG(Drawables.r_music, 3),

    DEFAULT(Drawables.p_emergency, 4),          // fallback for unknown event types
    UBAHN(Drawables.u_ubahn, 10),
    BUS(Drawables.o_bus, 11),
    TRAM(Drawables.t_tram, 12),
    SBAHN(Drawables.s_sbahn, 13),
    NONE(Drawables.p_emergency, 99)
}
