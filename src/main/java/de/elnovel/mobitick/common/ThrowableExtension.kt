/*
 * Helpers for classifying and reporting throwables: unwrapping RxJava composite exceptions,
 * detecting network connectivity failures, reporting to the integrator's crashlytics handler, and
 * mapping errors to tracking code strings. toTrackingErrorCode falls back on
 * isConnectivityException for throwables it does not otherwise recognise.
 */
package de.elnovel.mobitick.common

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickCrashlyticsHandler
import de.elnovel.mobitick.error.InvalidSessionError
import de.elnovel.mobitick.error.InvalidSessionErrorOnBuy
import de.elnovel.mobitick.error.NoSessionError
import de.elnovel.mobitick.error.NoSessionErrorOnBuy
import de.elnovel.mobitick.error.RestError
import de.elnovel.mobitick.error.UserError
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import io.reactivex.rxjava3.exceptions.CompositeException

/**
 * Manually unwraps exceptions: a composite exception is replaced by the last exception it contains.
 */
internal fun Throwable.unwrapException(): Throwable {
    // Only the last inner exception is kept; the earlier ones are dropped.
    return when (this) {
        is CompositeException -> exceptions.last()
        else -> this
    }
}

fun Throwable?.isConnectivityException(): Boolean {
    // A null receiver matches no branch and yields false.
    return when (this) {
        is ConnectException,
        is SocketTimeoutException,
        is UnknownHostException -> true
        else -> false
    }
}

// Records the throwable with the integrator's crashlytics handler; any failure while doing so is ignored.
fun Throwable.logWithCrashlytics(key: String) {
    try {
        val services = ValviNor.services
        val crashlyticsHandler = when {
            // The app-scope integrator is preferred; the activity scope is consulted only when the
            // app scope does not implement the handler.
            services.integratorAppScope is MobitickCrashlyticsHandler ->
                services.integratorAppScope as MobitickCrashlyticsHandler
            services.integratorActivityScope is MobitickCrashlyticsHandler ->
                services.integratorActivityScope as MobitickCrashlyticsHandler
            else -> throw IllegalStateException("integrator not found for ${MobitickCrashlyticsHandler::class.java}")
        }

        // The key is sent as custom data with the fixed value "fallback".
        crashlyticsHandler.recordException(this, mapOf(key to "fallback"))
    } catch (ignored: Throwable) {
    }
}

fun Throwable.toTrackingErrorCode(): String {
    // RestError reports type.name as it is, while session errors map to the same codes whether or
    // not they occurred during a purchase.
    return when (this) {
        is NoSessionError -> "NOT_LOGGEDIN"
        is InvalidSessionError -> "INVALID_SESSION"
        is UserError -> when {
            // The checks run in this order, so a user who is both under age and suspended is
            // reported as NOT_FULL_AGE; missingData and the fallback both give MISSING_DATA.
            isNotFullAge -> "NOT_FULL_AGE"
            suspended -> "SUSPENDED"
            missingData -> "MISSING_DATA"
            else -> "MISSING_DATA"
        }
        is NoSessionErrorOnBuy -> "NOT_LOGGEDIN"
        is InvalidSessionErrorOnBuy -> "INVALID_SESSION"
        is RestError -> type.name
        else -> {
            // For example, an UnknownHostException gives NETWORK_ERROR, and any other unmatched
            // throwable gives UNKNOWN.
            if (isConnectivityException()) {
                "NETWORK_ERROR"
            } else {
                "UNKNOWN"
            }
        }
    }
}
