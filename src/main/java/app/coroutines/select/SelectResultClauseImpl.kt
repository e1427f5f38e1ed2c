/*
 * Holds one select clause that has a result as plain values: the constructor's registration,
 * result-processing and optional cancellation functions are exposed unchanged through the
 * SelectClauseInfo properties.
 */
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)
package app.coroutines.select

import kotlinx.coroutines.selects.SelectInstance

public class SelectResultClauseImpl<Q>(
    override val clauseObject: Any?,
    regFunc: (Any?, SelectInstance<*>, Any?) -> Unit,
    processResFunc: (Any?, Any?, Any?) -> Any?,
    onCancellationConstructor: ((SelectInstance<*>, Any?, Any?) -> ((Throwable) -> Unit))?
) : SelectResultClause<Q> {

    override val registerFunc = regFunc

    override val onCancellation = onCancellationConstructor

    override val processResult = processResFunc
}
