/*
 * Logs in against the ShopStandIn's server. A wrong password fails with invalid credentials and
 * leaves the user logged out, while the right one sets both uids. A second test swaps in an
 * expired access token and expects an API call to still succeed, which needs a token refresh and a
 * repeated call.
 */
package de.rendavia.core.sso

import de.rendavia.ShopStandIn
import de.rendavia.awaitMain
import de.rendavia.core.exception.InvalidCredentialsException
import de.rendavia.core.model.auth.AuthTokens
import de.rendavia.core.station.StationSearchApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginManagerImplTest {

    private val shop = ShopStandIn()
    private val manager = shop.login

    @After
    fun stop() = shop.stop()

    @Test
    fun logsInWithTheUsersPasswordAndRefusesAWrongOne() {
        shop.server.setUser("max@example.org", "richtig")
        var error: Throwable? = null
        manager.login("max@example.org", "falsch").subscribe({}, { error = it })
        // The error arrives asynchronously, so the test waits until the handler has run.
        awaitMain { error != null }
        assertTrue(error is InvalidCredentialsException)
        assertFalse(manager.isLoggedIn)

        manager.login("max@example.org", "richtig").subscribe()
        awaitMain { manager.isLoggedIn }
        assertEquals("c-1001", manager.uid)
        assertEquals("c-1001", shop.auth.accountUid)
        assertEquals("max@example.org", manager.authUid)
    }

    @Test
    fun aRejectedAccessTokenIsRefreshedAndTheCallRepeated() {
        shop.logIn()
        val tokens = shop.auth.tokens
        // Only the access token is replaced; the account uid, refresh token and external token
        // stay.
        shop.auth.setCurrentTokens(AuthTokens(tokens.accountUid, "expired", tokens.refreshToken, tokens.externalAccessToken))
        val found = shop.api(StationSearchApi::class.java).getStationList("münchner frei").execute().body()!!
        assertEquals(listOf("Münchner Freiheit"), found.stationList.map { it.name })
    }
}
