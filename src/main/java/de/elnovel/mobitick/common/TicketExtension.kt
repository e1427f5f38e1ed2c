package de.elnovel.mobitick.common

import de.elnovel.mobitick.model.Ticket

// Fraction of the ticket's validity period that is still remaining: 1 before it begins, 0 once it has ended
fun Ticket.remainingProgress(): Float {
    val ticketPayload = payload
    return if (ticketPayload != null) {
        val validityBegin = ticketPayload.validityBegin
        val validityEnd = ticketPayload.validityEnd
        val currentTime = nowProvider()
        ticketRemainingProgress(currentTime, validityBegin, validityEnd)
    } else {
        // A ticket without payload is treated as not yet started.
        1f
    }
}

internal fun ticketRemainingProgress(currentTime: Long, validityBegin: Long, validityEnd: Long): Float {
    // The end check comes first, so begin == end never divides by zero. Example: begin 0, end 100,
    // now 25 gives 0.75.
    return when {
        currentTime >= validityEnd -> 0f
        currentTime <= validityBegin -> 1f
        else -> (validityEnd - currentTime).toFloat() / (validityEnd - validityBegin).toFloat()
    }
}
