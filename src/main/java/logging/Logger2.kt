package logging

import timber.log.Timber

/**
 * The app's logger: a facade over Timber, which writes through the trees the app plants. The code
 * calls it as Logger2, Logger or AppLogger (in logging, app.logging and app.log), statically or
 * through logger, formattedLogger or instance, and names each level in several ways; all of those
 * land here. Messages with arguments are formatted by Timber (String.format).
 */
open class Logger2(private val tag: String? = null) {

    val logger: Logger2 get() = this
    val formattedLogger: Logger2 get() = this
    val instance: Logger2 get() = this

    private fun tree(): Timber.Tree = if (tag == null) Timber.asTree() else Timber.tag(tag)

    fun tag(tag: String): Logger2 = Logger2(tag)
    fun t(tag: String): Logger2 = tag(tag)

    fun d(message: String?, vararg args: Any?) = tree().d(message, *args)
    fun d(t: Throwable?, message: String?, vararg args: Any?) = tree().d(t, message, *args)
    fun d(t: Throwable?) = tree().d(t)
    fun i(message: String?, vararg args: Any?) = tree().i(message, *args)
    fun w(message: String?, vararg args: Any?) = tree().w(message, *args)
    fun w(t: Throwable?, message: String?, vararg args: Any?) = tree().w(t, message, *args)
    fun e(message: String?, vararg args: Any?) = tree().e(message, *args)
    fun e(t: Throwable?, message: String?, vararg args: Any?) = tree().e(t, message, *args)
    fun e(t: Throwable?) = tree().e(t)

    fun log(message: String?, vararg args: Any?) = d(message, *args)
    fun logMessage(message: String?, vararg args: Any?) = d(message, *args)
    fun debug(message: String?, vararg args: Any?) = d(message, *args)
    fun info(message: String?, vararg args: Any?) = i(message, *args)
    fun warn(message: String?, vararg args: Any?) = w(message, *args)
    fun warn(t: Throwable?, message: String?, vararg args: Any?) = w(t, message, *args)
    fun warning(t: Throwable?, message: String?, vararg args: Any?) = w(t, message, *args)
    fun warnWithCause(t: Throwable?, message: String?, vararg args: Any?) = w(t, message, *args)
    fun error(message: String?, vararg args: Any?) = e(message, *args)
    fun error(t: Throwable?, message: String?, vararg args: Any?) = e(t, message, *args)
    fun error(t: Throwable?) = e(t)
    fun exception(t: Throwable?, message: String?, vararg args: Any?) = e(t, message, *args)
    fun report(t: Throwable?, message: String?, vararg args: Any?) = e(t, message, *args)
    fun fail(t: Throwable?, message: String?, vararg args: Any?) = e(t, message, *args)
    fun logError(message: String?, vararg args: Any?) = e(message, *args)
    fun logError(t: Throwable?, message: String?, vararg args: Any?) = e(t, message, *args)

    /** The untagged logger that the static calls reach. */
    companion object : Logger2()
}

typealias Logger = Logger2
typealias AppLogger = Logger2
