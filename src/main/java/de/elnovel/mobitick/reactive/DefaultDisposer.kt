/*
 * Collects every Rx subscription it starts into one CompositeDisposable, so a caller can cancel
 * them all together. Each subscribeToDisposer overload subscribes with the given callbacks, adds
 * the returned Disposable to that composite and returns it. The shorter overloads fill in empty
 * callbacks and send errors to unhandledErrors. registerDisposable adds subscriptions made
 * elsewhere. After disposeAll the composite stays disposed and disposes anything added to it, so
 * reinitialize must run before the disposer is used again.
 */
package de.elnovel.mobitick.reactive

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer

class DefaultDisposer : Disposer {
    /**
     * A var because reinitialize swaps in a fresh composite; a disposed CompositeDisposable cannot
     * be reused.
     */
    private var disposablesComposed = CompositeDisposable()

    override fun <T : Any> Observable<T>.subscribeToDisposer(): Disposable =
        subscribeToDisposer(Consumer { })

    override fun <T : Any> Observable<T>.subscribeToDisposer(
        onNext: Consumer<T>
    ) =
        subscribeToDisposer(onNext, Consumer { unhandledErrors(it) })

    override fun <T : Any> Observable<T>.subscribeToDisposer(
        onNext: Consumer<T>,
        onError: Consumer<Throwable>,
        onComplete: Action?,
    ) =
        (if (onComplete != null)
            subscribe(onNext, onError, onComplete)
        else
            subscribe(onNext, onError))
            .also { disposablesComposed.add(it) }

    override fun <T : Any> Single<T>.subscribeToDisposer(
        onSuccess: Consumer<T>,
        onError: Consumer<Throwable>
    ) =
        subscribe(onSuccess, onError)
            .also { disposablesComposed.add(it) }

    override fun <T : Any> Single<T>.subscribeToDisposer() =
        subscribeToDisposer(Consumer { }, Consumer { unhandledErrors(it) })

    override fun Completable.subscribeToDisposer(
        onComplete: Action,
        onError: Consumer<Throwable>,
    ): Disposable =
        subscribe(onComplete, onError)
            .also { disposablesComposed.add(it) }

    /**
     * Passing an error consumer, even this empty one, keeps RxJava from sending the error on to
     * its global RxJavaPlugins handler.
     */
    private fun unhandledErrors(error: Throwable) {
        // Errors without an own handler are ignored.
    }

    override fun disposeAll() {
        disposablesComposed.dispose()
    }

    override fun registerDisposable(disposable: Disposable) {
        disposablesComposed.add(disposable)
    }

    override fun reinitialize() {
        // Disposes the old composite first, so its subscriptions are cancelled before it is
        // dropped.
        disposeAll()
        disposablesComposed = CompositeDisposable()
    }

}
