/*
 * Declares storage for media asset metadata: list a folder, look up one asset by folder and title,
 * and store one asset.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.sourroundingsPlans.repository

import de.elnovel.mvgfahrinfo.muenchen.common.modules.sourroundingsPlans.model.MediaAsset

interface IMediaAssetRepository {
    fun getAll(folder: String): List<MediaAsset>

    fun retrieve(folder: String, title: String): MediaAsset?

    fun store(mediaAsset: MediaAsset)
}
