/*
 * Singleton in-app update states, so when-expressions over them need no else branch.
 */
package de.elnovel.mobitick.model

sealed class InAppUpdateState {
    object UpdateAvailable: InAppUpdateState()
    object UpdateDownloading: InAppUpdateState()
    object UpdateDownloaded: InAppUpdateState()
    object None: InAppUpdateState()
}
