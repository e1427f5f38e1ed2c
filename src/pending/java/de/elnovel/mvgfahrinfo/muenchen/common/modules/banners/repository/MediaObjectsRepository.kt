/*
 * Implements IMediaObjectRepository on top of the Room DAO from the MediaObjectsDatabase instance,
 * and writes the generated row ids back into saved entities.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.banners.repository

import android.content.Context

class MediaObjectsRepository(val context: Context): IMediaObjectRepository {

    val mediaObjectsDatabase: MediaObjectsDatabase =
        MediaObjectsDatabase.getInstance(context)!!
    val mediaObjectsDao: MediaObjectsDao =
        mediaObjectsDatabase.mediaObjectsDao()

    override fun get(): List<MediaObjectEntity>? {
        return mediaObjectsDao.getAll()
    }

    override fun get(hash: String): MediaObjectEntity? {
        return mediaObjectsDao.get(hash)
    }

    override fun save(mediaObjects: List<MediaObjectEntity>) {
        // Saving a list replaces all stored rows: everything is deleted first, then each entity is
        // inserted and receives its new id.
        mediaObjectsDao.deleteAll()
        for(mediaObject in mediaObjects){
            mediaObject.id = mediaObjectsDao.insert(mediaObject)
        }
    }

    override fun save(mediaObject: MediaObjectEntity) {
        mediaObject.id = mediaObjectsDao.insert(mediaObject)
    }

    override fun delete(mediaObject: MediaObjectEntity) {
        mediaObjectsDao.delete(mediaObject)
    }

}
