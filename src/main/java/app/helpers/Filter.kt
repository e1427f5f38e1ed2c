package app.helpers

/** A test on history items, as the history filters implement it. */
typealias Filter<T> = java.util.function.Predicate<T>
