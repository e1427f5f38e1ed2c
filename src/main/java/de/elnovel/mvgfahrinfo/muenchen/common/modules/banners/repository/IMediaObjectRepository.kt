/*
 * Defines storage for media object entities: read all or by hash, save one or many, and delete
 * one.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.banners.repository

interface IMediaObjectRepository {
    fun get(): List<MediaObjectEntity>?
    fun get(hash: String): MediaObjectEntity?
    fun save(mediaObjects: List<MediaObjectEntity>)
    fun save(mediaObject: MediaObjectEntity)
    fun delete(mediaObject: MediaObjectEntity)
}
