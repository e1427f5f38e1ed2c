package de.elnovel.mobitick.model

/** The Motics client id of this device; null where none could be read. */
data class ClientId(val id: String?)
