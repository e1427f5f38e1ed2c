package app.locationsearch

import gf.e_2

/**
 * Casts each value to Boolean. A value of any other type throws ClassCastException.
 */
internal class BooleanConsumer<T : Any>(private val action: (Boolean) -> Unit) : e_2<T> {

    override fun accept(value: T) {
        onValue(value as Boolean)
    }

    private fun onValue(value: Boolean) {
        action(value)
    }
}
