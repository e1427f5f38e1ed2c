/*
 * Logs in to the ticketing backend with a login code while a local backend records the requests.
 * The test then checks the request body, the stored session, and the header that later calls
 * carry.
 */
package de.elnovel.mobitick.api.auth

import de.elnovel.mobitick.TestTicketing
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.http.HostAppDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MobitickAuthServiceTest {

    private val backend = TestTicketing()

    @After
    fun stop() = backend.close()

    @Test
    fun loginWithAnMLoginCodeOpensATicketingSession() {
        // The refresh calls get valid answers too, so any of them made during login is answered
        // instead of getting a 404.
        backend.answerRefresh(hasActiveAbo = true)
        backend.answer("/app/mlogin/login/MVG_FAHRINFO", """{"accessToken":"m-token"}""")
        backend.answer(
            "/app/mlogin/mobilityticketingsession/MVG_FAHRINFO",
            """{"session":"s-token","userId":"u1","username":"user","hasActiveAbo":true}""",
        )
        backend.answer("/settings", """{"sendAboEmailNotification":true}""")
        var loggedIn: MobitickSession? = null

        // The login hands its result to the main thread, so it runs off it while the test idles it.
        CoroutineScope(Dispatchers.IO).launch {
            ValviNor.authService.login(HostAppDto.MVG_FAHRINFO, "code", "verifier", { loggedIn = it }, { throw it })
        }
        // Polls up to 200 times, idling the main looper between polls, until the success callback
        // has stored the session.
        backend.idleMainUntil { loggedIn != null }

        // The login posts its code in the authcode field of a JSON body.
        assertEquals("code", JSONObject(backend.requestsTo("/app/mlogin/login/MVG_FAHRINFO").single().body).getString("authcode"))
        val session = runBlocking { ValviNor.authService.getSession() }
        assertTrue(session.isAuthenticated)
        assertEquals("s-token", session.authToken)
        // The session token from the session answer must come back in the swm_authorization header
        // of the settings request that follows.
        assertEquals("s-token", backend.requestsTo("/settings").first().headers["swm_authorization"])
    }
}
