/*
 * Converts a web-service media asset into the surroundings-plan model. It copies folder, title,
 * content, size and hash, then reads the plan's bounding box from the asset's optional string
 * metadata.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.sourroundingsPlans.utils

import de.elnovel.mvgfahrinfo.muenchen.common.modules.surroundingsPlans.model.MediaAsset

class MediaAssetConverter {

    companion object {
        fun convert(asset: de.elnovel.mvgfahrplan.webservices.dto.MediaAsset): MediaAsset {
            val convertedMediaAsset = MediaAsset(asset.folder, asset.title)
            convertedMediaAsset.content = asset.content
            convertedMediaAsset.fileSize = asset.fileSize
            convertedMediaAsset.md5Hash = asset.md5Hash

            // A bound key that is present but not parsable sets 0.0. An absent key leaves the
            // model's own value unchanged.
            if (asset.metaData != null) {
                if (asset.metaData!!.containsKey("minLatitude")) {
                    convertedMediaAsset.minLatitude = toDouble(asset.metaData!!["minLatitude"]) ?: 0.0
                }
                if (asset.metaData!!.containsKey("maxLatitude")) {
                    convertedMediaAsset.maxLatitude = toDouble(asset.metaData!!["maxLatitude"]) ?: 0.0
                }
                if (asset.metaData!!.containsKey("minLongitude")) {
                    convertedMediaAsset.minLongitude = toDouble(asset.metaData!!["minLongitude"]) ?: 0.0
                }
                if (asset.metaData!!.containsKey("maxLongitude")) {
                    convertedMediaAsset.maxLongitude = toDouble(asset.metaData!!["maxLongitude"]) ?: 0.0
                }
            }

            return convertedMediaAsset
        }

        /**
         * Accepts comma decimals, so "48,13" becomes 48.13. Null or non-numeric text yields null.
         */
        fun toDouble(value: String?): Double? {
            return value?.replace(',', '.')?.toDoubleOrNull()
        }
    }
}
