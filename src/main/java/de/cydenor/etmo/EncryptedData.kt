/*
 * Holds an initialization-vector byte array and its ciphertext, serializable through Java
 * serialization and Gson, with equality and hashing based on array contents.
 */
package de.cydenor.etmo

import java.io.Serializable

import com.google.gson.annotations.SerializedName

 data class EncryptedData(@SerializedName("ivBytes") val ivBytes: ByteArray, @SerializedName("encryptedBytes") val encryptedBytes: ByteArray) :
    Serializable {

    /**
     * Arrays compare by reference by default, so without this override two instances holding
     * identical bytes would be unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EncryptedData

        if (!ivBytes.contentEquals(other.ivBytes)) return false
        if (!encryptedBytes.contentEquals(other.encryptedBytes)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = ivBytes.contentHashCode()
        result = 31 * result + encryptedBytes.contentHashCode()
        return result
    }
}
