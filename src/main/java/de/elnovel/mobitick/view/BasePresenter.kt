/*
 * Base for presenters that tie Rx subscriptions to the view's lifetime. Each subscribeToDisposer
 * overload subscribes an Observable, Single, Maybe or Completable. The two-argument form fills in
 * an empty error handler and calls the three-argument form, which does the subscribing. onDetached
 * calls reinitialize on the Disposer this class delegates to.
 */
package de.elnovel.mobitick.view

import de.elnovel.mobitick.reactive.DefaultDisposer
import de.elnovel.mobitick.reactive.Disposer
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

/**
 * Base of the view presenters: the view calls [onAttached] and [onDetached]; every stream
 * subscribed through [subscribeToDisposer] ends when the view is detached.
 */
abstract class BasePresenter : Disposer by DefaultDisposer() {

    open fun onAttached() {}

    /**
     * Overrides must call super, or reinitialize no longer runs when the view detaches.
     */
    open fun onDetached() {
        reinitialize()
    }

    /**
     * A trailing lambda is the onNext/onSuccess handler; errors without a handler are dropped.
     */
    fun <T : Any> subscribeToDisposer(observable: Observable<T>, onNext: (T) -> Unit = {}): Disposable =
        subscribeToDisposer(observable, onNext, {})

    /**
     * Wraps the Kotlin lambdas in Rx Consumer objects for the stream's own subscribeToDisposer.
     */
    fun <T : Any> subscribeToDisposer(
        observable: Observable<T>,
        onNext: (T) -> Unit,
        onError: (Throwable) -> Unit,
    ): Disposable = observable.subscribeToDisposer(Consumer { onNext(it) }, Consumer { onError(it) })

    fun <T : Any> subscribeToDisposer(single: Single<T>, onSuccess: (T) -> Unit = {}): Disposable =
        subscribeToDisposer(single, onSuccess, {})

    fun <T : Any> subscribeToDisposer(
        single: Single<T>,
        onSuccess: (T) -> Unit,
        onError: (Throwable) -> Unit,
    ): Disposable = single.subscribeToDisposer(Consumer { onSuccess(it) }, Consumer { onError(it) })

    fun <T : Any> subscribeToDisposer(maybe: Maybe<T>, onSuccess: (T) -> Unit = {}): Disposable =
        subscribeToDisposer(maybe, onSuccess, {})

    /**
     * Maybe subscribes directly and registers the Disposable itself. A Maybe that completes empty
     * calls neither handler.
     */
    fun <T : Any> subscribeToDisposer(
        maybe: Maybe<T>,
        onSuccess: (T) -> Unit,
        onError: (Throwable) -> Unit,
    ): Disposable = maybe.subscribe({ onSuccess(it) }, { onError(it) }).also { registerDisposable(it) }

    fun subscribeToDisposer(completable: Completable, onComplete: () -> Unit = {}): Disposable =
        subscribeToDisposer(completable, onComplete, {})

    /**
     * The onComplete lambda serves as the Rx completion action; only onError needs a Consumer
     * wrapper.
     */
    fun subscribeToDisposer(
        completable: Completable,
        onComplete: () -> Unit,
        onError: (Throwable) -> Unit,
    ): Disposable = completable.subscribeToDisposer({ onComplete() }, Consumer { onError(it) })
}
