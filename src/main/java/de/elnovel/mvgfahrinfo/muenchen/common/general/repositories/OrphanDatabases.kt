package de.elnovel.mvgfahrinfo.muenchen.common.general.repositories

/**
 * Holds the name of an orphaned database
 */
object OrphanDatabases {
    /**
     * Differs from Database.DATABASE_NAME, so Database never opens this file.
     */
    val DATABASE_NAME = "locations.db"
}
