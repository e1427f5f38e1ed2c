package app.helpers

/**
 * A test on one item, as the history lists use it to find their entries.
 */
interface Filter<T> {
    fun test(item: T): Boolean
}
