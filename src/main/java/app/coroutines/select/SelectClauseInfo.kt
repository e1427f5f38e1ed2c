@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)
package app.coroutines.select

import kotlinx.coroutines.selects.SelectInstance

/**
 * Internal representation of select clause. It represents a clauseObject with a registration function,
 * an optional cancellation handler constructor and a process result function.
 */
public interface SelectClauseInfo {
    /**
     * The function members below are nullable, though both implementations always set registerFunc
     * and processResult.
     */
    public val clauseObject: Any?

    public val registerFunc: ((Any?, SelectInstance<*>, Any?) -> Unit)?

    public val onCancellation: ((SelectInstance<*>, Any?, Any?) -> ((Throwable) -> Unit))?

    public val processResult: ((Any?, Any?, Any?) -> Any?)?
}
