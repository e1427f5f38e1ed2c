/*
 * Pairs a license name with its URL; Gson fills the URL from the license_url key.
 */
package de.elnovel.mobitick.model

import com.google.gson.annotations.SerializedName

class SoftwareLicense(
        val license: String,
        @field:SerializedName("license_url")
        val licenseUrl: String)
{
    /**
     * Puts the name and the URL on separate lines.
     */
    override fun toString(): String = "$license\n$licenseUrl"
}
