/*
 * Declares the contract for collecting subscriptions: extension overloads that subscribe
 * Observable, Single and Completable sources and keep the resulting Disposable, plus calls to
 * cancel everything and to start over. The subscribe helpers are member extensions, so they are
 * only in scope inside an implementing class or a with(disposer) block.
 */
package de.elnovel.mobitick.reactive

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer

interface Disposer {

    fun <T : Any> Observable<T>.subscribeToDisposer(): Disposable

    fun <T : Any> Observable<T>.subscribeToDisposer(
        onNext: Consumer<T>,
    ): Disposable

    fun <T : Any> Observable<T>.subscribeToDisposer(
        onNext: Consumer<T>,
        onError: Consumer<Throwable>,
        onComplete: Action? = null
    ): Disposable

    fun <T : Any> Single<T>.subscribeToDisposer(
        onSuccess: Consumer<T>,
        onError: Consumer<Throwable>
    ): Disposable

    fun <T : Any> Single<T>.subscribeToDisposer(): Disposable

    fun Completable.subscribeToDisposer(
        onComplete: Action,
        onError: Consumer<Throwable>,
    ): Disposable


    fun disposeAll()

    fun registerDisposable(disposable: Disposable)

    fun reinitialize()

}
