package app.media

import de.elnovel.mvgfahrinfo.muenchen.common.modules.surroundingsPlans.model.MediaAsset

/**
 * Stored media assets (such as surroundings plans), one per folder and title. Only their
 * description is stored, not their content.
 */
interface MediaAssetDao {
    fun getAssets(folder: String): List<MediaAsset>

    /**
     * Null means no asset with this folder and title.
     */
    fun findMediaAsset(folder: String, title: String): MediaAsset?

    /**
     * Replaces a stored asset with the same folder and title.
     */
    fun save(mediaAsset: MediaAsset)
}
