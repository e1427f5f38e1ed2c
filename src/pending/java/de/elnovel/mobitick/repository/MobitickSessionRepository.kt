/*
 * Stores the signed-in session in shared preferences as a user ID, a username and an AES-encrypted
 * auth token, and rebuilds a session object from those three values. getSession returns an
 * authenticated session only when all three values are present and the token decrypts. setSession
 * writes all three values for an authenticated session and otherwise removes them. Errors while
 * encrypting or decrypting are logged and treated as no session rather than thrown.
 */
package de.elnovel.mobitick.repository

import android.util.Log
import de.elnovel.mobitick.api.auth.MobitickSession
import de.elnovel.mobitick.encryption.AesEncryptionService

internal class MobitickSessionRepository(
    private val mobitickSharedPrefs: MobitickSharedPrefs,
    private val aesEncryptionService: AesEncryptionService
) {

    private fun clearSession() {
        mobitickSharedPrefs.edit {
            it.remove(SHARED_PREF_USERID)
            it.remove(SHARED_PREF_USERNAME)
            it.remove(SHARED_PREF_AUTH_TOKEN)
        }
    }

    /**
     * If decryption fails, this returns null, which getSession treats as unauthenticated; the
     * stored values are left in place.
     */
    private fun getDecryptedAuthToken(): String? {
        return mobitickSharedPrefs.getString(SHARED_PREF_AUTH_TOKEN)
            ?.let {
                try {
                    aesEncryptionService.decryptToString(it)
                } catch (e: Exception) {
                    Log.e(TAG, "error decrypting auth token: " + e.message, e)
                    null
                }
            }
    }

    fun getSession(): MobitickSession {
        val userId: String? = mobitickSharedPrefs.getString(SHARED_PREF_USERID)
        val username: String? = mobitickSharedPrefs.getString(SHARED_PREF_USERNAME)
        val authToken: String? = getDecryptedAuthToken()
        // Example: if the user ID and username are stored but the token is missing or cannot be
        // decrypted, the result is unauthenticated.
        return if (userId == null || username == null || authToken == null)
            MobitickSession.unauthenticated()
        else
            MobitickSession.authenticated(userId, username, authToken)
    }

    fun setSession(value: MobitickSession?) {
        // A null session and an unauthenticated session both remove the stored values.
        if (value != null && value.isAuthenticated) {
            try {
                // Encryption runs before the edit, so if it throws, no new values are written and
                // clearSession removes the previous login instead of leaving it in place.
                val encryptedAuthToken = aesEncryptionService.encryptToString(value.authToken)
                mobitickSharedPrefs.edit {
                    it.putString(SHARED_PREF_USERID, value.userId)
                    it.putString(SHARED_PREF_USERNAME, value.username)
                    it.putString(SHARED_PREF_AUTH_TOKEN, encryptedAuthToken)
                }
            } catch (e: Exception) {
                Log.e(TAG, "error encrypt authtoken: " + e.message, e)
                clearSession()
            }
        } else {
            clearSession()
        }
    }

    companion object {

        val TAG = "MobitickSessionRep"
    }
}

private const val SHARED_PREF_AUTH_TOKEN = "VALVINOR_AUTH_TOKEN"

private const val SHARED_PREF_USERID = "VALVINOR_USERID"

private const val SHARED_PREF_USERNAME = "VALVINOR_USERNAME"
