package app.history

/**
 * Holds only an empty function; calling noOp has no effect.
 */
object Placeholder {
    fun noOp() {}

    // The names the data classes call it by: DatabaseGuard.check(), AccessGuard.instance.noOp()...
    fun check() = noOp()
    val instance: Placeholder get() = this
}
