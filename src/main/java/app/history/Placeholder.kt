/*
 * Holds a single function, noOp, whose body is empty.
 */
package app.history

object Placeholder {
    fun noOp() {}
}
