package de.elnovel.mobitick.reactive

import de.elnovel.mobitick.view.BasePresenter
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

/**
 * Ties a stream to the presenter: its subscription ends when the presenter's view is detached.
 */
fun <T : Any> Observable<T>.bindToPresenter(presenter: BasePresenter): Observable<T> =
    doOnSubscribe { presenter.registerDisposable(it) }

fun <T : Any> Single<T>.bindToPresenter(presenter: BasePresenter): Single<T> =
    doOnSubscribe { presenter.registerDisposable(it) }

fun Completable.bindToPresenter(presenter: BasePresenter): Completable =
    doOnSubscribe { presenter.registerDisposable(it) }
