/*
 * Exposes a stored id and name through getters that Java sees under the JvmName-set names; geo
 * location, region and type always return null, null and 0.
 */
package de.elnovel.mvgfahrinfo.muenchen.mobileshop.model

class Location(private val locationId: String, private val locationName: String) {

    @get:JvmName("getTMSIdentifier")
    val tmsIdentifier: String
        get() = locationId

    @get:JvmName("getTMSName")
    val tmsName: String
        get() = locationName

    @get:JvmName("getTMSGeoLocation")
    val tmsGeoLocation: android.location.Location?
        get() = null

    @get:JvmName("getTMSRegion")
    val tmsRegion: String?
        get() = null

    @get:JvmName("getTMSType")
    val tmsType: Int
        get() = 0
}
