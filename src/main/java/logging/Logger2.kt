package logging

import timber.log.Timber

/**
 * The app's log facade, written through Timber. Callers reach it directly or through logger and
 * instance.
 */
object Logger2 {
    val logger: Logger2 get() = this
    val instance: Logger2 get() = this

    fun log(message: String, vararg args: Any?) = Timber.d(message, *args)
    fun debug(message: String, vararg args: Any?) = Timber.d(message, *args)
    fun info(message: String) = Timber.i(message)
    fun info(tag: String, message: String) = Timber.tag(tag).i(message)
    fun warn(message: String) = Timber.w(message)
    fun warning(e: Throwable, message: String) = Timber.w(e, message)
    fun warnWithCause(e: Throwable, message: String) = Timber.w(e, message)
    fun error(message: String) = Timber.e(message)
    fun error(e: Throwable, message: String) = Timber.e(e, message)
    fun exception(e: Throwable, message: String) = Timber.e(e, message)
    fun report(e: Throwable, message: String) = Timber.e(e, message)
}
