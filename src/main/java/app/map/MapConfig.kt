/*
 * Holds map layer toggles as nullable Booleans plus a modified marker. Instances come only from
 * create or copy. create takes bikes from its argument and sets every other toggle to false.
 */
package app.map

import java.io.Serializable

class MapConfig private constructor() : Serializable {
    private var bikesActivated: Boolean? = null
    private var showParking: Boolean? = null
    private var showTraffic: Boolean? = null
    private var showStations: Boolean? = null
    /**
     * Set to true only by markModified; otherwise it only takes the source's value in copy.
     */
    private var modified = false

    fun getBikesActivated() = bikesActivated
    fun getShowParking() = showParking
    fun getShowTraffic() = showTraffic
    fun getShowStations() = showStations

    fun isModified() = modified

    fun setBikesActivated(bikesActivated: Boolean?) {
        this.bikesActivated = bikesActivated
    }

    fun setShowParking(showParking: Boolean?) {
        this.showParking = showParking
    }

    fun setShowTraffic(showTraffic: Boolean?) {
        this.showTraffic = showTraffic
    }

    fun setShowStations(showStations: Boolean?) {
        this.showStations = showStations
    }

    fun markModified() {
        this.modified = true
    }

    companion object MapConfigFactory {
        fun create(bikesActivated: Boolean): MapConfig = MapConfig().apply {
            this.setBikesActivated(bikesActivated)
            this.setShowParking(false)
            this.setShowStations(false)
            this.setShowTraffic(false)
        }

        /**
         * Makes a separate instance with the same values, including the modified marker, so later
         * setter calls on the copy leave the original unchanged.
         */
        fun copy(mapConfig: MapConfig): MapConfig = MapConfig().apply {
            this.setBikesActivated(mapConfig.getBikesActivated())
            this.setShowParking(mapConfig.getShowParking())
            this.setShowStations(mapConfig.getShowStations())
            this.setShowTraffic(mapConfig.getShowTraffic())
            this.modified = mapConfig.isModified()
        }
    }
}
