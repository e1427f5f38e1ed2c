package de.elnovel.mvgfahrinfo.muenchen.common.general.repositories

/**
 * Repositories implementing this interface provide a key
 */
interface IRepository {
    /**
     * Each implementing repository supplies its own key string.
     */
    fun key(): String
}
