package de.elnovel.mobitick.api

/**
 * requestPermissions maps each requested permission string to its resulting state.
 */
interface MobitickPermissionHandler {
    /** The results of a permission query requesting user input */
    suspend fun requestPermissions(
        permissions: Array<String>
    ): Map<String, MobitickPermissions>

    /** The results of the notification permission asking */
    suspend fun requestNotificationPermissions(): MobitickPermissions

    /** The current state of a permission */
    fun currentPermissionState(permission: String): MobitickPermissions
}
