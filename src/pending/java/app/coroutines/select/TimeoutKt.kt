package app.coroutines.select

/**
 * Clause that selects the given block after the specified timeout.
 *
 * @param timeMillis timeout time in milliseconds.
 */
public fun <R> SelectBuilder<in R>.onTimeout(timeMillis: Long, block: suspend () -> R) =
    registerClause(OnTimeout(timeMillis).selectClause, block)
