/*
 * Hands out Motics instances, caching one per org ID and environment pair in a process-wide list
 * so that repeated calls reuse the same object. On a cache miss it creates a StorageHandler and
 * initializes it for the org. If that handler reports an environment change, every cached instance
 * is dropped. A new MoticsImpl is then built on a default-dispatcher coroutine scope and cached.
 * The factory also reports the library version and a device description string.
 */
package de.cydenor.etmo.api

import android.content.Context

import de.cydenor.etmo.api.error.AndroidKeyStoreException
import de.cydenor.etmo.api.error.MigrationException

import java.security.NoSuchAlgorithmException

import javax.crypto.NoSuchPaddingException

import unnamed.MoticsImpl
import unnamed.StorageHandler

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

object MoticsFactory {

    private const val TAG = "MoticsF"

    private fun debug(message: String) {
        // Debug logging is disabled.
    }

    /**
     * getMotics searches this list linearly and adds an entry only when no entry with the same org
     * ID and environment matches.
     */
    private val moticsList = ArrayList<Pair<Motics, MoticsEnvironment>>()


    fun getLibraryVersion(): String {
        return "1.5.0.137294"
    }

    @Throws(
        AndroidKeyStoreException::class,
        MigrationException::class,
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class
    )
    fun getMotics(
        orgId: Int,
        context: Context,
        environment: MoticsEnvironment = MoticsEnvironment.PROD
    ): Motics {
        debug("Get Motics for Org ID($orgId)")
        moticsList.forEach {
            if (it.first.getOrgId() == orgId && it.second == environment) {
                debug("Get Motics for Org ID($orgId, $environment) return existing instance.")
                return it.first
            }
        }
        val storageHandler = StorageHandler()
        storageHandler.init(context, orgId)
        // Clearing evicts the cached instances of all orgs, not just this one; for example, org 5
        // leaving PROD also drops org 7's entry.
        if(storageHandler.checkEnvironmentChanged(environment.name, orgId)){
            /* environment of this Org changed, so no other Motics-Instance should stay active */
            moticsList.clear()
        }
        val motics = MoticsImpl(
            orgId,
            CoroutineScope(Dispatchers.Default),
            environment,
            storageHandler,
            RuntimeInformation()
        )
        moticsList.add(Pair(motics, environment))

        debug("Get Motics for Org ID($orgId, $environment) returned new instance.")

        return motics
    }

    internal fun getMoticsList(): ArrayList<Pair<Motics, MoticsEnvironment>> {
        return moticsList
    }

    fun getRuntimeInformation(): String {
        val runtimeInformation = RuntimeInformation()
        return "Device: ${runtimeInformation.getDeviceModel()}, AndroidVersion: ${runtimeInformation.getAndroidVersionRelease()}, Build: ${runtimeInformation.getBuildDisplay()}"
    }

}
