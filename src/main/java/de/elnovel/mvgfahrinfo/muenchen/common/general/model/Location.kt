/*
 * Models a transit stop, address or point of interest with its coordinates, transport-mode flags,
 * serving lines and occupancy. It can be passed between Android components as a Parcel or stored
 * through Java serialization. writeToParcel and the protected Parcel constructor handle the fields
 * in one fixed order, and CREATOR calls that constructor to rebuild instances. Display helpers
 * build short names and a compact mode code from the same fields. equals and hashCode use one
 * shared field set, which leaves out level, the efa coordinates, isBike, servingLines, link and
 * tariffZones.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.model

import android.os.Parcel
import android.os.Parcelable

import com.google.android.gms.maps.model.LatLng

import app.helpers.OccupancyLevel

import java.io.Serializable

class Location : Parcelable, Serializable {
    var level: Int? = null
    var occupancy = OccupancyLevel.UNKNOWN

    var id: String? = null
    var name: String? = null
    var place: String? = null
    var aliases: String? = null
    var isLiveDataAvailable: Boolean = false
    var latitude: Double = 0.toDouble()
    var longitude: Double = 0.toDouble()
    var efaLatitude: Double = 0.toDouble()
    var efaLongitude: Double = 0.toDouble()
    var isUbahn: Boolean = false
    var isSbahn: Boolean = false
    var isTram: Boolean = false
    var isBus: Boolean = false
    var isBoot: Boolean = false
    var isBahn: Boolean = false
    var isCable: Boolean = false
    var isBike: Boolean = false
    var locationType: LocationType? = null
    var houseNumber: String? = null
    /**
     * The backing field may hold null, but the getter below hides this by returning a new empty
     * ArrayList, so callers always receive a list even though the declared type is nullable.
     */
    private var _servingLines: List<ServingLine>? = null

    var servingLines: List<ServingLine>?
        get() {
            if (_servingLines == null) {
                return java.util.ArrayList(0)
            }

            return _servingLines as List<ServingLine>
        }
        set(servingLines) {
            this._servingLines = servingLines
        }
    var link: String? = null
    var divaId: Int = 0
    var tariffZones: String? = null

    /**
     * Builds one letter per active mode, always in the order U-Bahn, bus, tram, S-Bahn, boat,
     * Bahn; for example, isUbahn and isTram set gives "ut". isCable and isBike never contribute a
     * letter.
     */
    val servingLineString: String
        get() {
            val str = StringBuilder()
            if (isUbahn) {
                str.append(U_BAHN_LINE_CHARACTER)
            }
            if (isBus) {
                str.append(BUS_LINE_CHARACTER)
            }
            if (isTram) {
                str.append(TRAM_LINE_CHARACTER)
            }
            if (isSbahn) {
                str.append(S_BAHN_LINE_CHARACTER)
            }
            if (isBoot) {
                str.append(BOOT_LINE_CHARACTER)
            }
            if (isBahn) {
                str.append(BAHN_LINE_CHARACTER)
            }

            return str.toString()
        }

    val servingLinesCount: Int
        get() {
            // Counts the same six flags that servingLineString checks, so the result always equals
            // that string's length.
            return (if (isBahn) 1 else 0
            ) + (if (isBoot) 1 else 0
            ) + (if (isBus) 1 else 0
            ) + (if (isSbahn) 1 else 0
            ) + (if (isTram) 1 else 0
            ) + (if (isUbahn) 1 else 0)
        }

    constructor() {}

    constructor(id: String, name: String?) {
        this.id = id
        this.name = name
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them. A field added or moved
     * on one side must be mirrored on the other, or every later value is read from the wrong
     * position.
     */
    protected constructor(`in`: Parcel) {
        this.id = `in`.readString()
        this.name = `in`.readString()
        this.place = `in`.readString()
        this.aliases = `in`.readString()
        this.isLiveDataAvailable = `in`.readByte().toInt() != 0
        this.latitude = `in`.readDouble()
        this.longitude = `in`.readDouble()
        this.efaLatitude = `in`.readDouble()
        this.efaLongitude = `in`.readDouble()
        this.isUbahn = `in`.readByte().toInt() != 0
        this.isSbahn = `in`.readByte().toInt() != 0
        this.isTram = `in`.readByte().toInt() != 0
        this.isBus = `in`.readByte().toInt() != 0
        this.isBoot = `in`.readByte().toInt() != 0
        this.isBahn = `in`.readByte().toInt() != 0
        this.isCable = `in`.readByte().toInt() != 0
        this.isBike = `in`.readByte().toInt() != 0
        // -1 is the marker writeToParcel uses for a null type; any other value is an ordinal into
        // LocationType.
        val tmpLocationType = `in`.readInt()
        this.locationType = if (tmpLocationType == -1) null else LocationType.values()[tmpLocationType]
        this.houseNumber = `in`.readString()
        val lines = java.util.ArrayList<ServingLine>()
        `in`.readTypedList(lines, ServingLine.CREATOR)
        this.servingLines = lines
        this.link = `in`.readString()
        this.divaId = `in`.readInt()
        this.tariffZones = `in`.readString()
        // occupancy travels as its enum constant name, and a null string falls back to UNKNOWN.
        this.occupancy = OccupancyLevel.valueOf(`in`.readString() ?: "UNKNOWN")
    }

    fun shortenName(): String {
        // A null name makes the method return an empty string at once, skipping the house number.
        val basic = Location.abbreviateStreet(this.name ?: return "")
        // the house number is only appended when it has non-blank content
        return if (houseNumber != null && houseNumber!!.trim { it <= ' ' }.isNotEmpty()) basic + " " + houseNumber else basic
    }

    fun shortenName(appendMunichInBrackets: Boolean): String {
        val builder = StringBuilder(shortenName())
        // The place is added only when it is non-blank and not exactly "München". For example,
        // name "Hauptstraße", house number "5" and place "Dachau" give "Hauptstr. 5 (Dachau)".
        if (appendMunichInBrackets && place != null && !place!!.isBlank() && place != MUNICH_IN_CHARS) {
            builder.append(" (").append(place).append(")")
        }

        return builder.toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    fun hasZoomData(): Boolean {
        return isUbahn
    }

    /**
     * Checks the same fields that hashCode mixes, treating two nulls as equal. Doubles go through
     * Double.compare, so NaN equals NaN but 0.0 and -0.0 differ, which matches the bit-based
     * hashing below.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        val location = other as Location

        if (isBahn != location.isBahn) return false
        if (isBoot != location.isBoot) return false
        if (isBus != location.isBus) return false
        if (isCable != location.isCable) return false
        if (java.lang.Double.compare(location.latitude, latitude) != 0) return false
        if (isLiveDataAvailable != location.isLiveDataAvailable) return false
        if (java.lang.Double.compare(location.longitude, longitude) != 0) return false
        if (isSbahn != location.isSbahn) return false
        if (isTram != location.isTram) return false
        if (isUbahn != location.isUbahn) return false
        if (if (aliases != null) aliases != location.aliases else location.aliases != null) return false
        if (if (houseNumber != null) houseNumber != location.houseNumber else location.houseNumber != null) return false
        if (if (id != null) id != location.id else location.id != null) return false
        // Enum constants are singletons, so an identity check is enough here and for occupancy.
        if (locationType !== location.locationType) return false
        if (if (name != null) name != location.name else location.name != null) return false
        if (divaId != location.divaId) return false
        if (occupancy !== location.occupancy) return false
        return if (if (place != null) place == location.place else location.place == null) true else false
    }

    override fun hashCode(): Int {
        // Mixes exactly the fields equals compares with the usual 31-multiplier scheme, so equal
        // locations produce equal hashes.
        var result: Int = if (id != null) id!!.hashCode() else 0
        result = 31 * result + if (name != null) name!!.hashCode() else 0
        result = 31 * result + if (place != null) place!!.hashCode() else 0
        result = 31 * result + if (aliases != null) aliases!!.hashCode() else 0
        result = 31 * result + if (isLiveDataAvailable) 1 else 0
        var temp: Long = java.lang.Double.doubleToLongBits(latitude)
        // Folds the 64 raw bits of the double into an int by xoring its high and low halves.
        result = 31 * result + (temp xor temp.ushr(32)).toInt()
        temp = java.lang.Double.doubleToLongBits(longitude)
        result = 31 * result + (temp xor temp.ushr(32)).toInt()
        result = 31 * result + if (isUbahn) 1 else 0
        result = 31 * result + if (isSbahn) 1 else 0
        result = 31 * result + if (isTram) 1 else 0
        result = 31 * result + if (isBus) 1 else 0
        result = 31 * result + if (isBoot) 1 else 0
        result = 31 * result + if (isBahn) 1 else 0
        result = 31 * result + if (isCable) 1 else 0
        result = 31 * result + (locationType?.hashCode() ?: 0)
        result = 31 * result + (houseNumber?.hashCode() ?: 0)
        result = 31 * result + divaId
        result = 31 * result + occupancy.ordinal

        return result
    }

    fun toLatLng(): LatLng {
        return LatLng(this.latitude, this.longitude)
    }

    /**
     * The order of writes here defines the parcel layout shared with the Parcel constructor.
     * Booleans go out as single bytes, 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.id)
        dest.writeString(this.name)
        dest.writeString(this.place)
        dest.writeString(this.aliases)
        dest.writeByte((if (this.isLiveDataAvailable) 1 else 0).toByte())
        dest.writeDouble(this.latitude)
        dest.writeDouble(this.longitude)
        dest.writeDouble(this.efaLatitude)
        dest.writeDouble(this.efaLongitude)
        dest.writeByte((if (this.isUbahn) 1 else 0).toByte())
        dest.writeByte((if (this.isSbahn) 1 else 0).toByte())
        dest.writeByte((if (this.isTram) 1 else 0).toByte())
        dest.writeByte((if (this.isBus) 1 else 0).toByte())
        dest.writeByte((if (this.isBoot) 1 else 0).toByte())
        dest.writeByte((if (this.isBahn) 1 else 0).toByte())
        dest.writeByte((if (this.isCable) 1 else 0).toByte())
        dest.writeByte((if (this.isBike) 1 else 0).toByte())
        dest.writeInt(if (this.locationType == null) -1 else this.locationType!!.ordinal)
        dest.writeString(this.houseNumber)
        // This goes through the getter, so a null list is written as an empty one and comes back
        // as an empty list.
        dest.writeTypedList(this.servingLines)
        dest.writeString(this.link)
        dest.writeInt(this.divaId)
        dest.writeString(this.tariffZones)
        dest.writeString(this.occupancy.name)
    }

    /**
     * Parcels carry the ordinal of these constants, so the writing side and the reading side must
     * use the same constant order.
     */
    enum class LocationType {
        ANY,
        STATION,
        POI,
        ADDRESS,
        CURRENT_POSITION
    }

    companion object {

        private val STREET_PART = "straße"

        private val STREET_PART_SHORT = "str."

        private val STREET_SEPARATE = "Straße"

        private val STREET_SEPARATE_SHORT = "Str."

        val U_BAHN_LINE_CHARACTER = "u"

        val BUS_LINE_CHARACTER = "b"

        val TRAM_LINE_CHARACTER = "t"

        val S_BAHN_LINE_CHARACTER = "s"

        val BAHN_LINE_CHARACTER = "z"

        val BOOT_LINE_CHARACTER = "f"

        val MUNICH_IN_CHARS = "München"

        /**
         * Replaces only the first match. The attached lowercase form is tried first, so
         * "Leopoldstraße" (found at index 7) becomes "Leopoldstr.". Only when that form is absent
         * is the separate form tried, turning "Landsberger Straße" into "Landsberger Str.". A name
         * containing neither form is returned unchanged.
         */
        fun abbreviateStreet(name: String): String {
            val streetIndex = name.indexOf(STREET_PART)
            if (streetIndex < 0) {
                // search for "Straße"
                val separateStreetIndex = name.indexOf(STREET_SEPARATE)
                if (separateStreetIndex < 0) {
                    return name
                }

                val prefix = name.substring(0, separateStreetIndex)
                val suffix = name.substring(separateStreetIndex + STREET_SEPARATE.length)
                return prefix + STREET_SEPARATE_SHORT + suffix
            }

            val prefix = name.substring(0, streetIndex)
            val suffix = name.substring(streetIndex + STREET_PART.length)
            return prefix + STREET_PART_SHORT + suffix
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Location> = object : Parcelable.Creator<Location> {
            override fun createFromParcel(source: Parcel): Location {
                return Location(source)
            }

            override fun newArray(size: Int): Array<Location?> {
                return arrayOfNulls(size)
            }
        }
    }
}
