/*
 * Holds one on/off flag per transport mode for route search, and every flag starts as enabled.
 * getOptionValue and setOption map a TransportType to its flag: types outside the seven mapped
 * ones read as false, and setting them does nothing. excludedOptionsCount and
 * isDefaultConfiguration summarize the flags. equals and hashCode both use all seven flags, so
 * instances with the same flags are equal and hash alike.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model

import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType

class RoutingOptions {
    var isBus: Boolean = true

    var isUnderground: Boolean = true

    var isSbahn: Boolean = true

    var isBoat: Boolean = true

    var isTrain: Boolean = true

    var isTram: Boolean = true

    var isCallTaxi:Boolean = true


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same class, so a subclass instance is never equal even when its flags
        // match.
        if (null == other || RoutingOptions::class.java != other.javaClass) return false

        other as RoutingOptions
        if (isBoat != other.isBoat) return false
        if (isBus != other.isBus) return false
        if (isSbahn != other.isSbahn) return false
        if (isTrain != other.isTrain) return false
        if (isTram != other.isTram) return false
        if(isCallTaxi != other.isCallTaxi) return false
        return isUnderground == other.isUnderground
    }


    /**
     * Counts the disabled modes, e.g. bus and tram switched off gives 2. The early return only
     * covers the case where all seven are true, which would also count 0.
     */
    fun excludedOptionsCount() : Int {
        if(isDefaultConfiguration) return 0

        var excludes = 0;
        if(!isBus) excludes++
        if(!isUnderground) excludes++
        if(!isSbahn) excludes++
        if(!isBoat) excludes++
        if(!isTrain) excludes++
        if(!isTram) excludes++
        if(!isCallTaxi) excludes++

        return excludes
    }

    fun getOptionValue(transportType: TransportType): Boolean {
        return when (transportType) {
            TransportType.BUS -> {
                isBus
            }
            TransportType.U_BAHN -> {
                isUnderground
            }
            TransportType.S_BAHN -> {
                isSbahn
            }
            TransportType.TRAM -> {
                isTram
            }
            TransportType.ZUG -> {
                isTrain
            }
            TransportType.BOOT_FAEHRE -> {
                isBoat
            }
            TransportType.RUFTAXI -> {
                isCallTaxi
            }
            else -> {
                // Types without a flag of their own are reported as not allowed.
                false
            }
        }
    }


    /**
     * Treats the flags as base-31 digits of 0 or 1 in a fixed order, e.g. only isCallTaxi true
     * gives 1 and only isTram true gives 31.
     */
    override fun hashCode(): Int {
        var result = if (isBus) 1 else 0
        result = 31 * result + if (isUnderground) 1 else 0
        result = 31 * result + if (isSbahn) 1 else 0
        result = 31 * result + if (isBoat) 1 else 0
        result = 31 * result + if (isTrain) 1 else 0
        result = 31 * result + if (isTram) 1 else 0
        result = 31 * result + if (isCallTaxi) 1 else 0
        return result
    }

    val isDefaultConfiguration: Boolean
        get() = isBus && isUnderground && isSbahn && isBoat && isTrain && isTram && isCallTaxi

    fun setOption(transportType: TransportType?, value: Boolean) {
        // The parameter type allows null, so null is rejected at runtime with
        // IllegalArgumentException.
        if (null == transportType) throw IllegalArgumentException("transportType must not be null!")
        when (transportType) {
            TransportType.BUS -> {
                isBus = value
            }
            TransportType.U_BAHN -> {
                isUnderground = value
            }
            TransportType.S_BAHN -> {
                isSbahn = value
            }
            TransportType.TRAM -> {
                isTram = value
            }
            TransportType.ZUG -> {
                isTrain = value
            }
            TransportType.BOOT_FAEHRE -> {
                isBoat = value
            }
            TransportType.RUFTAXI -> {
                isCallTaxi = value
            }
            else -> {
                // other transport types such as rad and taxi are ignored
            }
        }
    }
}
