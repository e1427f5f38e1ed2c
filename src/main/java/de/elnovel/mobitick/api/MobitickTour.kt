package de.elnovel.mobitick.api

/** Lists all available tours in the app. */
enum class MobitickTour {
    MVG_TICKETLAB,

    MOBIABO,

    /**
     * NONE is the value used when no tour is shown.
     */
    NONE
}
