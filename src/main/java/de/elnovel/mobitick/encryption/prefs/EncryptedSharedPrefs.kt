/*
 * Defines a suspending, string-keyed store for encrypted string values with set, get and remove;
 * implementations decide where values are kept and how they are encrypted.
 */
package de.elnovel.mobitick.encryption.prefs

import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

internal interface EncryptedSharedPrefs {

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    suspend fun setString(key: String, value: String)

    suspend fun getString(key: String, defaultValue: String? = null): String?

    suspend fun remove(key: String)
}
