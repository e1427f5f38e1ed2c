/*
 * Coroutine and Flow helpers that pass failures to an error callback instead of letting them
 * propagate. By default the callback logs the throwable with Timber and then passes it to
 * handleError with an optional ErrorContext. launchCatchingInIO is launchCatching on the IO
 * dispatcher. stateInCatching applies the same handler to upstream flow errors before it turns the
 * flow into a StateFlow.
 */
package de.elnovel.mobitick.coroutine

import de.elnovel.mobitick.error.handleError
import de.elnovel.mobitick.error.handler.ErrorContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Passes the throwable to Timber.d, then to handleError with the given context.
 */
private val DEFAULT_ERROR_HANDLER = { context: ErrorContext?, throwable: Throwable ->
    Timber.d(throwable)
    handleError(throwable, context)
}

/**
 * Launches [block] and passes any exception it throws to [onError]; cancellation is rethrown afterwards.
 */
internal fun CoroutineScope.launchCatching(
    context: CoroutineContext = EmptyCoroutineContext,
    errorContext: ErrorContext? = null,
    onError: (ErrorContext?, Throwable) -> Unit = DEFAULT_ERROR_HANDLER,
    block: suspend CoroutineScope.() -> Unit
): Job {
    return launch(context) {
        try {
            block()
        } catch (t: Throwable) {
            // Cancellation also reaches onError, and it is then rethrown so the job still ends as
            // cancelled.
            onError(errorContext, t)
            if (t is CancellationException) {
                throw t
            }
        }
    }
}

internal fun CoroutineScope.launchCatchingInIO(
    errorContext: ErrorContext? = null,
    onError: (ErrorContext?, Throwable) -> Unit = DEFAULT_ERROR_HANDLER,
    block: suspend CoroutineScope.() -> Unit
): Job {
    return launchCatching(Dispatchers.IO, errorContext, onError, block)
}

internal fun <T> Flow<T>.stateInCatching(
    scope: CoroutineScope,
    errorContext: ErrorContext? = null,
    started: SharingStarted = SharingStarted.WhileSubscribed(),
    onError: suspend FlowCollector<T>.(Throwable) -> Unit = { DEFAULT_ERROR_HANDLER(errorContext, it) },
    initialValue: T
): StateFlow<T> {
    // catch sits upstream of stateIn, so an upstream error is handled there. The state then keeps
    // its last value instead of the sharing coroutine failing.
    return catch(onError).stateIn(scope, started, initialValue)
}
