/*
 * Adapts an RxJava Consumer to a Boolean callback by casting each received value to Boolean.
 */
package app.locationsearch

import io.reactivex.rxjava3.functions.Consumer

internal class BooleanConsumer<T : Any>(private val action: (Boolean) -> Unit) : Consumer<T> {

    override fun accept(value: T) {
        onValue(value as Boolean)
    }

    private fun onValue(value: Boolean) {
        action(value)
    }
}
