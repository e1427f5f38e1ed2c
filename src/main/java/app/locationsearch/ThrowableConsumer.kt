/*
 * Adapts an RxJava Consumer for errors: each value is cast to Throwable, and the callback always
 * gets false.
 */
package app.locationsearch

import io.reactivex.rxjava3.functions.Consumer

internal class ThrowableConsumer<T : Any>(private val action: (Boolean) -> Unit) : Consumer<T> {

    override fun accept(value: T) {
        onError(value as Throwable)
    }

    private fun onError(throwable: Throwable) {
        action(false)
    }
}
