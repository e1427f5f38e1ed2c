/*
 * Represents an access token with its expiry, user and scopes, built from a JWT by fromAccessToken
 * and passed through Parcels. Scope checks look for exact entries, so holding "comm" does not
 * imply "comm.phone".
 */
package de.elnovel.mlogin.commons

import android.os.Parcel
import android.os.Parcelable
import android.util.Base64
import org.json.JSONObject

data class MToken(val accessToken: String, val expiration: Long, val userId: String, val scopes: List<String>) : Parcelable {

    private fun hasScope(scope: String): Boolean = scopes.contains(scope)

    fun hasBirthdateScope(): Boolean = hasScope("birthdate")

    fun hasCommScope(): Boolean = hasScope("comm")

    fun hasPhoneScope(): Boolean = hasScope("comm.phone")

    fun hasPhoneLineScope(): Boolean = hasScope("comm.phone.line")

    fun hasPhoneMobileScope(): Boolean = hasScope("comm.phone.mobile")

    fun hasFaxScope(): Boolean = hasScope("comm.phone.fax")

    fun hasEmailScope(): Boolean = hasScope("comm.email")

    fun hasAddressScope(): Boolean = hasScope("address")

    fun hasProfileScope(): Boolean = hasScope("profile")

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here must match the reads in createFromParcel below.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accessToken)
        parcel.writeLong(expiration)
        parcel.writeString(userId)
        parcel.writeStringList(scopes)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<MToken> = object : Parcelable.Creator<MToken> {
            // Reading a null string or a null list fails, so the parcel must come from
            // writeToParcel.
            override fun createFromParcel(parcel: Parcel) = MToken(
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.createStringArrayList()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<MToken>(size)
        }

        // Reads expiration, user and scopes from the payload part of a JWT.
        fun fromAccessToken(accessToken: String): MToken? {

            // A token such as "a.b.c" splits into header, payload and signature; any other segment
            // count returns null.
            val data = accessToken.split(".")
            if (data.size != 3) return null

            // The payload may come in the URL-safe or the standard alphabet; both are read.
            val json = String(Base64.decode(data[1].replace('-', '+').replace('_', '/'), Base64.DEFAULT))

            // Only the segment count leads to null; a bad payload or a missing exp, user_name or
            // scope throws instead.
            val jsonObject = JSONObject(json)
            // exp is stored as given, with no unit conversion.
            val expiration: Long = jsonObject.getLong("exp")
            val user: String = jsonObject.getString("user_name")

            val scopes = arrayListOf<String>()
            // scope must be a JSON array, and each entry is read as a string.
            val scopesArray = jsonObject.getJSONArray("scope")
            for (i in 0 until scopesArray.length()) {
                val scope = scopesArray.getString(i)
                scopes.add(scope)
            }

            return MToken(accessToken, expiration, user, scopes)
        }
    }
}
