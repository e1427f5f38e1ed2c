/*
 * Room row for one exit letter of a station, with coordinates; a null id lets Room generate it.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.exits.repository

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "exit_entity")
data class ExitEntity(
    @PrimaryKey(autoGenerate = true)
    var id: Long? = null,
    @ColumnInfo
    var stationId: String,
    @ColumnInfo
    var letter: String,
    @ColumnInfo
    var latitude: Double,
    @ColumnInfo
    var longitude: Double
) {
    /**
     * No-argument form with empty strings and zero coordinates.
     */
    constructor() : this(null, "", "", 0.0, 0.0)
}
