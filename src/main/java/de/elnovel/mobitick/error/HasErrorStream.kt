/*
 * Exposes a stream of error and context pairs to observers.
 */
package de.elnovel.mobitick.error

import de.elnovel.mobitick.error.handler.ErrorContext
import kotlinx.coroutines.flow.Flow

interface HasErrorStream {

    val errorFlow: Flow<Pair<Throwable?, ErrorContext?>>
}
