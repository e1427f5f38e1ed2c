/*
 * Adds Rx helpers that move emissions onto the Android main thread, and helpers that resubscribe a
 * failing Observable after a fixed delay up to a bounded count.
 */
package de.elnovel.mobitick.reactive

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.BiFunction
import java.util.concurrent.TimeUnit

fun <T : Any> Observable<T>.observeOnMain(): Observable<T> =
    observeOn(AndroidSchedulers.mainThread())

fun <T : Any> Observable<T>.retryWithDelay(
    retryCount: Int,
    delay: Long,
    timeUnit: TimeUnit,
    retryWhen: (Throwable) -> Boolean = { true },
): Observable<T> {
    // The n-th error is zipped with n from 1..retryCount. If n is below retryCount, the helper
    // waits for the delay and resubscribes; otherwise it rethrows the error. With retryCount 3,
    // errors 1 and 2 retry and error 3 fails the stream, so there are at most three attempts. A
    // false retryWhen rethrows at once.
    return retryWhen { errors ->
        errors.zipWith(
            Observable.range(1, retryCount),
            BiFunction { error: Throwable, i: Int -> RxRetry(error, i) })
            .flatMap {
                if (it.retryNumber >= retryCount || !retryWhen(it.error)) {
                    Observable.error(it.error)
                } else {
                    Observable.timer(delay, timeUnit)
                }
            }

    }
}

/**
 * Counts the same way without a predicate. Calls with exactly three arguments resolve here, since
 * Kotlin prefers the candidate that needs no default arguments.
 */
fun <T : Any> Observable<T>.retryWithDelay(
    retryCount: Int,
    delay: Long,
    timeUnit: TimeUnit,
): Observable<T> {
    return retryWhen { throwables ->
        throwables.zipWith(
            Observable.range(1, retryCount),
            BiFunction { error: Throwable, i: Int -> Pair(error, i) })
            .flatMap {
                if (it.second >= retryCount) {
                    Observable.error(it.first)
                } else {
                    Observable.timer(delay, timeUnit)
                }
            }
    }
}

fun <T : Any> Maybe<T>.observeOnMain(): Maybe<T> =
    this.observeOn(AndroidSchedulers.mainThread())

fun Completable.observeOnMain(): Completable =
    this.observeOn(AndroidSchedulers.mainThread())

fun <T : Any> Single<T>.observeOnMain(): Single<T> =
    this.observeOn(AndroidSchedulers.mainThread())

/**
 * Pairs an error with its 1-based position among the errors seen so far.
 */
private data class RxRetry(val error: Throwable, val retryNumber: Int)
