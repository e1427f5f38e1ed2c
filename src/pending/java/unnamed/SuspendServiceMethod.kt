/*
 * Turns a service call into a suspending one: adapt builds an ApiCall, takes the caller's
 * continuation from the last argument and calls the suspending await with that continuation given
 * explicitly. await registers cancellation on the call, enqueues it and suspends until
 * ResponseCallback resumes the continuation.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.suspendCancellableCoroutine

internal class SuspendServiceMethod(
    requestFactory: RequestFactory,
    responseConverter: ResponseConverter,
    callAdapterFactory: CallAdapterFactory,
    private val callAdapter: CallFactory
) : ServiceMethod(requestFactory, responseConverter, callAdapterFactory) {

    override fun adapt(requestData: RequestData, args: Array<Any>): Any? {
        val apiCall = callAdapter.create(requestData) as ApiCall
        // The caller's continuation is passed as the last argument
        @Suppress("UNCHECKED_CAST")
        val continuation = args[args.size - 1] as Continuation<Any?>

        try {
            // Casting the suspend function reference to a plain function with a trailing
            // Continuation lets non-suspending code call it; the result is either the value or the
            // suspension marker.
            @Suppress("UNCHECKED_CAST")
            return (ApiCall::await as (ApiCall, Continuation<Any?>) -> Any?)(apiCall, continuation)
        } catch (ex: Exception) {
            // A synchronous exception is handed to suspendAndRethrow together with the same
            // continuation.
            @Suppress("UNCHECKED_CAST")
            return (::suspendAndRethrow as (Exception, Continuation<Any?>) -> Any?)(ex, continuation)
        }
    }
}

// Enqueues the call and suspends until its callback resumes the continuation
private suspend fun ApiCall.await(): Any {
    return suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation(CancelOnError(this))
        enqueue(ResponseCallback(continuation))
    }
}
