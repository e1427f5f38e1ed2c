package app.locationsearch

import gf.e_2

/**
 * Every error becomes action(false) and the throwable itself is ignored. A non-Throwable value
 * throws ClassCastException.
 */
internal class ThrowableConsumer<T : Any>(private val action: (Boolean) -> Unit) : e_2<T> {

    override fun accept(value: T) {
        onError(value as Throwable)
    }

    private fun onError(throwable: Throwable) {
        action(false)
    }
}
