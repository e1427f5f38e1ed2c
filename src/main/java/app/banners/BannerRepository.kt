package app.banners

import de.elnovel.mvgfahrinfo.muenchen.common.modules.banners.repository.MediaObjectEntity

/**
 * Stored banners; each is found by its content hash.
 */
interface BannerRepository {
    fun get(): List<MediaObjectEntity>

    fun get(hash: String): MediaObjectEntity?

    fun replaceAll(mediaObjects: List<MediaObjectEntity>)
}
