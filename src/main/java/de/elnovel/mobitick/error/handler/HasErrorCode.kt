package de.elnovel.mobitick.error.handler

/** A dialog that shows an error code next to its message. */
interface HasErrorCode {
    val code: Int
}
