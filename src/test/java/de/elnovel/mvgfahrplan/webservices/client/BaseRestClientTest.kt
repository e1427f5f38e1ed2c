/*
 * Calls the REST clients, created through RestClientFactory, against a TransitServer that accepts
 * the API key key-1. The tests cover location search, configuration sets, the version check,
 * device registration, and two error paths. client() sets the key system property before each
 * creation, which matters because the system property is JVM-wide and the wrong-key test leaves it
 * changed. One test bypasses the factory and the rule, using a local HttpServer that answers 204
 * with no body.
 */
package de.elnovel.mvgfahrplan.webservices.client

import app.api.TransitServerRule
import app.helpers.RestClientFactory
import com.sun.net.httpserver.HttpServer
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Config
import de.elnovel.mvgfahrplan.webservices.dto.Address
import de.elnovel.mvgfahrplan.webservices.dto.Station
import de.elnovel.mvgfahrplan.webservices.dto.push.Application
import de.elnovel.mvgfahrplan.webservices.dto.push.DeviceRegistration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import stubs.transit.TransitServer

/**
 * The library's clients, created as the app creates them (RestClientFactory), against the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class BaseRestClientTest {

    /**
     * The server accepts requests carrying key-1, the value client() sets.
     */
    @get:Rule
    val backend = TransitServerRule(TransitServer("key-1"))

    private fun <T : Any> client(type: Class<T>): T {
        // The key is reset on every call because anErrorAnswerReachesTheCallerAsResponseException
        // leaves it set to "wrong".
        System.setProperty(Config.REST_API_KEY, "key-1")
        return RestClientFactory.create(type)
    }

    @Test
    fun stationSearchFindsStationsAndAddresses() {
        val found = client(LocationClient::class.java).query("marien").locations
        assertEquals("Marienplatz", (found.single() as Station).name)

        val street = client(LocationClient::class.java).query("rosenstraße").locations.single() as Address
        assertEquals("1", street.houseNumber)

        // With these coordinates, the first location returned must be Karlsplatz (Stachus).
        val nearby = client(LocationClient::class.java).nearby(48.1390, 11.5660).locations
        assertEquals("Karlsplatz (Stachus)", (nearby.first() as Station).name)
    }

    @Test
    fun configurationHasAProductionAndATestSet() {
        // The argument selects the set: true for production and false for test, which differ in
        // logging.level (4 versus 2).
        val production = client(ConfigurationClient::class.java).loadConfigs(true)
        val test = client(ConfigurationClient::class.java).loadConfigs(false)

        assertEquals("4", production.getProperty("logging.level"))
        assertEquals("2", test.getProperty("logging.level"))
    }

    @Test
    fun versionCheckComparesTheAppVersionSent() {
        // The app version travels in the user agent and the OS version as the first argument; type
        // is the code the server answers with.
        fun check(agent: String, os: String) = client(VersionCheckClient::class.java)
            .apply { setUserAgent(agent) }.versioncheck(os, "android", "test").type

        assertEquals("M", check("Example Transit Android 8.5", "13"))
        assertEquals("S", check("Example Transit Android 9.1", "13"))
        assertEquals("I", check("Example Transit Android 9.26", "7"))
        assertEquals("X", check("Example Transit Android 9.26", "13"))
    }

    @Test
    fun registrationIsStoredAndDeleted() {
        val registration = DeviceRegistration().apply {
            token = "token-1"
            application = Application().apply { name = "Fahrinfo" }
        }
        client(RegistrationClient::class.java).register(registration)
        assertTrue(backend.server.registrations()["token-1"]!!.contains("Fahrinfo"))

        // Deleting takes the application name and the token, and the server's registrations must
        // be empty afterwards.
        client(RegistrationClient::class.java).delete("Fahrinfo", "token-1")
        assertTrue(backend.server.registrations().isEmpty())
        // A second delete of the same token must fail with 404 and the exception type
        // unknown_device, reaching the caller as a ResponseException.
        try {
            client(RegistrationClient::class.java).delete("Fahrinfo", "token-1")
            fail()
        } catch (e: ResponseException) {
            assertEquals(404, e.statusCode)
            assertEquals("unknown_device", e.exceptionType)
        }
    }

    @Test
    fun aDeleteAnsweredWithNoContentSucceeds() {
        // Port 0 lets the OS pick a free port, read back via server.address.port. A length of -1
        // in sendResponseHeaders sends the 204 with no body.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { it.sendResponseHeaders(204, -1); it.close() }
            start()
        }
        try {
            // The test passes as long as delete does not throw on the empty 204 answer.
            RegistrationClient("http://127.0.0.1:${server.address.port}/", "key-1").delete("Fahrinfo", "token-1")
        } finally {
            // The server is stopped even when delete throws.
            server.stop(0)
        }
    }

    @Test
    fun anErrorAnswerReachesTheCallerAsResponseException() {
        // The property is left as "wrong" after this test; the next client() call restores it.
        System.setProperty(Config.REST_API_KEY, "wrong")
        try {
            RestClientFactory.create(ConfigurationClient::class.java).loadConfigs(true)
            fail()
        } catch (e: ResponseException) {
            assertEquals(401, e.statusCode)
            assertEquals("invalid_api_key", e.exceptionType)
            // ResponseException carries the error's title as well as its status and type.
            assertEquals("Ungültiger API-Schlüssel", e.title)
        }
    }
}
