package de.elnovel.mvgfahrinfo.muenchen.common.general.util

/** What a background task hands to the main thread: its result, or the exception it failed with. */
class AsyncTaskResult<T> {
    var result: T? = null
        private set
    var error: Exception? = null
        private set

    constructor(result: T) {
        this.result = result
    }

    constructor(error: Exception) {
        this.error = error
    }

    fun hasError(): Boolean = error != null
}
