/*
 * Shows errors one at a time. handle makes the first error current and emits it, queues later
 * ones, and drops any whose class and message match the current or a queued error. Callers must
 * call next once the shown error is dealt with, to advance or clear. Observers collect errorFlow.
 */
package de.elnovel.mobitick.error

import de.elnovel.mobitick.error.handler.ErrorContext
import de.elnovel.mobitick.error.handler.ErrorHandler
import de.elnovel.mobitick.error.handler.ErrorHandlerResult
import java.util.LinkedList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged

internal class QueueErrorHandler : ErrorHandler, HasErrorStream {

    /**
     * Null means nothing is showing; only next resets it.
     */
    private var currentError: Pair<Throwable?, ErrorContext?>? = null

    /**
     * Replay 1 lets a late collector receive the latest pair.
     */
    private val subject = MutableSharedFlow<Pair<Throwable?, ErrorContext?>>(replay = 1)

    private val queue = LinkedList<Pair<Throwable, ErrorContext?>>()

    private fun clearSubject() {
        // A pair of two nulls signals that no error is pending.
        subject.tryEmit(null to null)
    }

    private fun isErrorInQueue(error: Throwable): Boolean =
        currentError?.first.match(error) ||
                queue.firstOrNull { it.first.match(error) } != null

    /**
     * Each read builds a new flow. Emissions closer than 500 ms collapse to the last one, and
     * repeated equal pairs are dropped.
     */
    override val errorFlow: Flow<Pair<Throwable?, ErrorContext?>>
        get() = subject.asSharedFlow().debounce(ERROR_SHOW_DELAY_MS).distinctUntilChanged()

    override fun handle(error: Throwable, errorContext: ErrorContext?): ErrorHandlerResult {
        val pair = error to errorContext

        if (isErrorInQueue(error)) {
            return ErrorHandlerResult.SuccessfulHandled
        }

        when (currentError) {
            null -> {
                currentError = pair
                subject.tryEmit(pair)
            }

            else -> queue.add(pair)
        }

        return ErrorHandlerResult.SuccessfulHandled
    }

    fun next() {
        // poll returns null on an empty queue, which clears the subject.
        currentError = queue.poll()

        when (val current = currentError) {
            null -> clearSubject()
            else -> subject.tryEmit(current)
        }
    }

    companion object {

        private const val ERROR_SHOW_DELAY_MS: Long = 500
    }
}

/**
 * Matches by class and message, not identity; a null receiver never matches.
 */
private fun Throwable?.match(error: Throwable): Boolean =
    this != null && this::class == error::class && message == error.message
