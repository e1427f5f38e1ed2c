/*
 * Signals a cancelled abo transfer, putting the given reason into the IgnoredError message.
 */
package de.elnovel.mobitick.error

class CanceledAboTransfer (reason: String) : IgnoredError("Canceled abo transfer. Reason: $reason")
