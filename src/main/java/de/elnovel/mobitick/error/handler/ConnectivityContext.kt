package de.elnovel.mobitick.error.handler

/** Decides whether a connectivity error is shown while the device is offline. */
interface ConnectivityContext : ErrorContext {
    val ignoreConnectivityErrorWithoutNetwork: Boolean
}
