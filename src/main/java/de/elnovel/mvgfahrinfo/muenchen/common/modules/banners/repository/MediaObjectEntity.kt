/*
 * Room entity for the media_objects table that holds a hash, a folder, an optional link, a sort
 * priority and optional binary content stored as a BLOB.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.banners.repository

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "media_objects")
data class MediaObjectEntity(
    @PrimaryKey(autoGenerate = true) var id: Long? = null,
    @ColumnInfo(name = "hash") var hash: String,
    @ColumnInfo(name = "folder") var folder: String,
    @ColumnInfo(name = "link") var link: String?,
    @ColumnInfo(name = "priority") var priority: Int,
    @ColumnInfo(name = "content", typeAffinity = ColumnInfo.BLOB) var content: ByteArray?
) {
    /**
     * The no-argument constructor gives a null id and content, empty strings for hash, folder and
     * link, and priority 0.
     */
    constructor() : this(null, "", "", "", 0, null)
}
