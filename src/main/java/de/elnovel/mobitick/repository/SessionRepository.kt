/*
 * Keeps a login session in plain key-value storage (user id, username, change timestamp, login
 * flag) and keeps only the auth token in an encrypted store. It also holds an in-memory copy of
 * the session. setSession sends authenticated sessions to storeSession and all others to
 * clearSession. getSession reuses the in-memory copy while the stored timestamp and user id still
 * match it. sessionFlow re-runs getSession each time the stored timestamp emits.
 */
package de.elnovel.mobitick.repository

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickCrashlyticsHandler
import de.elnovel.mobitick.api.auth.MobitickSession
import de.elnovel.mobitick.coroutine.getLongFlow
import de.elnovel.mobitick.encryption.prefs.EncryptedSharedPrefs
import de.elnovel.mobitick.encryption.prefs.EncryptedSharedPrefsFactory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class SessionRepository(
    private val sharedPrefs: SharedPrefs,
    private val encryptedSharedPrefsFactory: EncryptedSharedPrefsFactory
) {

    companion object {
        const val TAG = "MobitickSessionRep"
        private const val P_ENTITY_USERID = "VALVINOR_USERID"
        private const val P_ENTITY_USERNAME = "VALVINOR_USERNAME"
        private const val P_ENTITY_SESSION_CHANGED = "VALVINOR_SESSION_CHANGED"
        private const val P_ENTITY_AUTH_TOKEN = "VALVINOR_AUTH_TOKEN"
        private const val P_WAS_ALREADY_LOGGEDIN = "VALVINOR_WAS_ALREADY_LOGGEDIN"
    }

    private val mutex = Mutex()
    private var encryptedSharedPrefs: EncryptedSharedPrefs? = null
    private var currentSession: MobitickSession? = null

    /**
     * Creates the encrypted store on first use and reuses it afterwards; the mutex stops two
     * concurrent first callers from each creating one.
     */
    private suspend fun encryptedSharedPrefs(): EncryptedSharedPrefs = mutex.withLock {
        encryptedSharedPrefs ?: encryptedSharedPrefsFactory.create(
            arrayOf(P_ENTITY_AUTH_TOKEN)
        ).also {
            encryptedSharedPrefs = it
        }
    }

    private suspend fun readSession(
        lastChanged: Long
    ): MobitickSession {
        val userId = sharedPrefs.getString(P_ENTITY_USERID)
        val username = sharedPrefs.getString(P_ENTITY_USERNAME)
        val encryptAuthToken = encryptedSharedPrefs().getString(P_ENTITY_AUTH_TOKEN)
        // The session is authenticated only if all three values are present, so a missing token
        // alone gives an unauthenticated session; reading a complete session also sets the
        // persistent wasAlreadyLoggedin flag.
        return if (userId != null && username != null && encryptAuthToken != null) {
            wasAlreadyLoggedin = true
            MobitickSession.authenticated(userId, username, encryptAuthToken, lastChanged)
        } else {
            MobitickSession.unauthenticated(lastChanged)
        }
    }

    /**
     * Stores the given session in a key-value store
     */
    private suspend fun storeSession(value: MobitickSession) {
        try {
            // The cache is updated before any write, so if a write throws, clearSession below
            // replaces it with an unauthenticated session and no partial login remains.
            currentSession = value
            encryptedSharedPrefs().setString(P_ENTITY_AUTH_TOKEN, value.authToken)
            sharedPrefs.apply {
                it.putString(P_ENTITY_USERID, value.userId)
                it.putString(P_ENTITY_USERNAME, value.username)
                it.putLong(P_ENTITY_SESSION_CHANGED, value.changed)
            }
        } catch (ex: Exception) {
            ValviNor.log.e(
                TAG,
                "error encrypt authtoken: ${ex.message}",
                ex
            )
            // Passing the exception makes clearSession also try to report it to the crash handler.
            clearSession(ex)
        }
    }

    /**
     * Clears the session data from the key-value store
     */
    suspend fun clearSession(ex: Throwable? = null) {
        // The nano-time value serves only as a change marker, not a wall-clock time; writing a new
        // value makes the stored timestamp differ from any cached session, which forces a re-read
        // and makes sessionFlow emit.
        val innerTimestamp = System.nanoTime()
        currentSession = MobitickSession.unauthenticated(innerTimestamp)
        encryptedSharedPrefs().remove(P_ENTITY_AUTH_TOKEN)
        sharedPrefs.commit {
            it.remove(P_ENTITY_USERID)
            it.remove(P_ENTITY_USERNAME)
            it.remove(P_ENTITY_AUTH_TOKEN)
            it.putLong(P_ENTITY_SESSION_CHANGED, innerTimestamp)
        }
        ex?.let {
            try {
                val services = ValviNor.services
                // Looks up the crash handler in the app scope first, then in the activity scope;
                // if neither has one, check throws, and the catch below swallows it.
                val crashlyticsHandler = if (services.integratorAppScope is MobitickCrashlyticsHandler) {
                    services.integratorAppScope as MobitickCrashlyticsHandler
                } else {
                    check(services.integratorActivityScope is MobitickCrashlyticsHandler) {
                        "integrator not found for ${MobitickCrashlyticsHandler::class.java}"
                    }
                    services.integratorActivityScope as MobitickCrashlyticsHandler
                }
                crashlyticsHandler.recordException(
                    ex,
                    mapOf("type" to "session")
                )
            } catch (e: Exception) {
                // crash reporting is best effort only
            }
        }
    }

    /**
     * Gets the session from the key-value store
     */
    suspend fun getSession(): MobitickSession {
        val userId = sharedPrefs.getString(P_ENTITY_USERID)
        val changed = sharedPrefs.getLong(P_ENTITY_SESSION_CHANGED, 0L)
        val cache = currentSession
        // For example, a cached session with changed 5 and user "a" is returned while storage
        // still holds 5 and "a"; after a clear writes a new timestamp, the mismatch leads to
        // readSession.
        if (cache != null && cache.changed == changed && cache.userId == userId) return cache
        val freshSession = readSession(changed)
        currentSession = freshSession
        return freshSession
    }

    /**
     * Gets the session from the key-value store as Flow
     */
    val sessionFlow: Flow<MobitickSession>
        get() = sharedPrefs.getLongFlow(P_ENTITY_SESSION_CHANGED, 0L).map {
            getSession()
        }.distinctUntilChangedBy {
            // Authenticated sessions are compared by their string form, while all unauthenticated
            // ones share one key, so repeated logouts with different timestamps emit only once.
            if (it.isAuthenticated) it.toString() else "unauthenticated"
        }

    /**
     * Sets the session in a key-value store
     */
    suspend fun setSession(session: MobitickSession) {
        if (session.isAuthenticated) {
            storeSession(session)
        } else {
            // we consider a session update with a not authenticated session as logout event
            clearSession()
        }
    }

    /**
     * Stored in plain preferences with a default of false; readSession sets it, and clearSession
     * does not reset it.
     */
    var wasAlreadyLoggedin: Boolean
        get() = sharedPrefs.getBoolean(P_WAS_ALREADY_LOGGEDIN, false)
        set(value) {
            sharedPrefs.setBoolean(
                P_WAS_ALREADY_LOGGEDIN, value
            )
        }
}
