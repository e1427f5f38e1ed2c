package de.elnovel.mobitick.error.handler

/** Title, message and code of the dialog shown when no handler takes the error. */
interface HasFallbackErrorConfig {
    val titleResId: Int
    val messageResId: Int
    val errorCode: Int
}
