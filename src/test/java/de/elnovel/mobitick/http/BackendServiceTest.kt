/*
 * Calls the backend service against a local server and checks both directions. Outgoing requests
 * must carry the module's headers and JSON body. Error answers must turn into the module's error
 * types.
 */
package de.elnovel.mobitick.http

import de.elnovel.mobitick.TestTicketing
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.error.ErrorType
import de.elnovel.mobitick.error.InvalidSessionError
import de.elnovel.mobitick.error.RestError
import de.elnovel.mobitick.error.UserError
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BackendServiceTest {

    private val backend = TestTicketing()

    @After
    fun stop() = backend.close()

    @Test
    fun infoPostsTheRequestWithTheModuleHeadersAndParsesTheAnswer() = runBlocking {
        backend.answer(
            "/info",
            """{"gitCommit":"c","gitBranch":"b","buildtime":"t","environment":"LOCAL","timestamp":5,
               "forceUpdateInDays":-1,"productBundleHash":"p","defasIDHash":"d","hasActiveAbo":true}""",
        )

        // The arguments end up in the request body: the host app as its name, the ticket list as
        // activeTickets.
        val info = ValviNor.services.backendService.info("V82", HostAppDto.MVG_FAHRINFO, "9.26", listOf("t1"))

        assertEquals(-1L, info.forceUpdateInDays)
        assertTrue(info.hasActiveAbo)
        val request = backend.requestsTo("/info").single()
        assertEquals("POST", request.method)
        // TestTicketing lowercases header names, so lookups use lowercase; the value equals the
        // basicAuth of the test config.
        assertEquals("Basic Og==", request.headers["authorization"])
        // Only the presence of the client-time header is checked, since its value changes with
        // every run.
        assertTrue(request.headers.containsKey("mt-client-time-utc-in-ms"))
        val body = JSONObject(request.body)
        assertEquals("MVG_FAHRINFO", body.getString("hostApp"))
        assertEquals("t1", body.getJSONArray("activeTickets").getString(0))
    }

    @Test
    fun errorAnswersBecomeTheModuleErrors() = runBlocking {
        val service = ValviNor.services.backendService
        // Each call re-answers /settings with the given status and body before calling
        // getSettings. The !! fails the test if the call succeeds instead of throwing.
        suspend fun errorOf(status: Int, json: String): Throwable {
            backend.answer("/settings", json, status)
            return runCatching { service.getSettings() }.exceptionOrNull()!!
        }

        assertTrue(errorOf(401, "") is InvalidSessionError)
        // A 400 answer typed SECURITY_ERROR counts as an invalid session, the same as a 401.
        assertTrue(errorOf(400, """{"type":"SECURITY_ERROR"}""") is InvalidSessionError)
        val userError = errorOf(400, """{"type":"USER_ERROR","code":7,"suspended":true}""") as UserError
        assertTrue(userError.suspended)
        // The lowercase type in the body still maps to TRANSFER_ERROR, and the numeric code is
        // carried over.
        val restError = errorOf(409, """{"type":"transfer_error","code":42,"title":"t"}""") as RestError
        assertEquals(ErrorType.TRANSFER_ERROR, restError.type)
        assertEquals(42, restError.code)
        // A body that is not JSON still yields a RestError, typed UNKNOWN_ERROR.
        assertEquals(ErrorType.UNKNOWN_ERROR, (errorOf(500, "kaputt") as RestError).type)
    }
}
