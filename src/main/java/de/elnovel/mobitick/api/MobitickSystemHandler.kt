package de.elnovel.mobitick.api

interface MobitickSystemHandler {
    /** Opens the system's date and time settings. */
    fun openSettingsDateTime()
}
