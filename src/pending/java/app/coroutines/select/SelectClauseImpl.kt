/*
 * Holds one select clause without a result: the registration and optional cancellation functions
 * come from the constructor, and results pass through defaultProcessResult.
 */
package app.coroutines.select

public class SelectClauseImpl(
    override val clauseObject: Any?,
    regFunc: (Any?, SelectInstance<*>, Any?) -> Unit,
    onCancellationConstructor: ((SelectInstance<*>, Any?, Any?) -> ((Throwable) -> Unit))? = null
) : SelectClause {

    override val registerFunc = regFunc

    override val onCancellation = onCancellationConstructor

    override val processResult: (Any?, Any?, Any?) -> Any? = defaultProcessResult
}
