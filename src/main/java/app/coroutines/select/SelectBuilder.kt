package app.coroutines.select

/**
 * Builder of the `select` invocation.
 */
public interface SelectBuilder<in R> {

    /**
     * Clause for this select call that does not have an argument.
     * @param clause the clause information object
     * @param block the clause code that runs when this clause is selected.
     */
    public fun registerClause(clause: SelectClause, block: suspend () -> R)

    /**
     * Clause for this select call with the corresponding argument value.
     * @param clause the clause information object
     * @param block the clause code that runs when this clause is selected, taking the selected value.
     */
    public fun <Q> registerResultClause(clause: SelectResultClause<out Q>, block: suspend (Q) -> R)
}
