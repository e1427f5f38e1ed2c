/*
 * Turns preference changes into Observables: the change events of one key, and a long setting that
 * emits its current value and then rereads it on each change.
 */
package de.elnovel.mobitick.reactive

import android.content.SharedPreferences
import de.elnovel.mobitick.repository.SharedPrefs
import io.reactivex.rxjava3.core.Observable

fun SharedPrefs.getLongObservable(key: String, defaultValue: Long): Observable<Long> {
    return Observable.fromCallable { getLong(key, defaultValue) }
        .mergeWith(
            sharedPrefs.keyChanged(key)
                .map { getLong(key, defaultValue) }
        )

}

fun SharedPreferences.keyChanged(key: String)  =
    Observable.create<String> { emitter ->
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, changedKey ->
            changedKey?.let {
                emitter.onNext(changedKey)
            }
        }
        // The listener lives only while subscribed. Disposing runs the cancellable, which
        // unregisters it, and null changed keys are dropped.
        this.registerOnSharedPreferenceChangeListener(listener)
        emitter.setCancellable {
            this.unregisterOnSharedPreferenceChangeListener(listener)
        }
    }
        .filter { it == key }
