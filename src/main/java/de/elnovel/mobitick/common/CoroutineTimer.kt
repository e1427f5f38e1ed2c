/*
 * Emits at once, then again after each delay, until the collector cancels.
 */
package de.elnovel.mobitick.common

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal fun timer(delayInMs: Long): Flow<Unit> = flow {
    while(true) {
        emit(Unit)
        delay(delayInMs)
    }
}
