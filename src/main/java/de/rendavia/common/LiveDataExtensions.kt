package de.rendavia.common

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Hands out a MutableLiveData as read-only LiveData.
 */
fun <T> MutableLiveData<T>.diminish(): LiveData<T> = this

/**
 * Posts the value as a new one-shot [Event].
 */
fun <T> MutableLiveData<Event<T>>.emit(value: T) {
    this.value = Event.of(value)
}
