/*
 * Pairs a one-time key with its one-time IV, both kept as strings.
 */
package de.elnovel.mobitick.model

data class TicketUnlockKey(val oneTimeKey: String, val oneTimeIv: String)
