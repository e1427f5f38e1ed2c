/*
 * Declares a cache of byte arrays keyed by string, with set, get and delete.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.sourroundingsPlans.repository

interface IParcelableCacheRepository {
    operator fun set(key: String, data: ByteArray)

    fun get(key: String): ByteArray?

    fun delete(key: String)
}
