package de.elnovel.mvgfahrinfo.muenchen.common.modules.map

import java.io.Serializable

/**
 * State container, that holds a current config for the map resource setup.
 */
class MapConfig private constructor(): Serializable {
    /**
     * Instances come only from defaultCfg, which sets all four flags, so null appears only if a
     * caller assigns it.
     */
    var bikes: Boolean? = null
    var linesSbahn: Boolean? = null
    var linesUbahn: Boolean? = null
    var linesTram: Boolean? = null

    var isUserControlled = false
        private set

    /**
     * One-way switch. No member here sets it back to false.
     */
    fun setUserControlled() {
        isUserControlled = true
    }

    // ---------------------------------
    companion object {
        /**
         * Creates a default instance of the state
         *
         * @param bikesActivated Are bike stations visible by default?
         */
        fun defaultCfg(bikesActivated: Boolean): MapConfig {
            val cfg = MapConfig()
            cfg.bikes = bikesActivated
            cfg.linesSbahn = false
            cfg.linesUbahn = false
            cfg.linesTram = false
            return cfg
        }
    }

}
