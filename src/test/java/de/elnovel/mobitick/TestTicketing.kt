package de.elnovel.mobitick

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import com.sun.net.httpserver.HttpServer
import de.elnovel.mobitick.api.MobitickConfig
import de.elnovel.mobitick.api.MobitickEnvironment
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.http.HostAppDto
import java.io.Closeable
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import org.robolectric.Shadows.shadowOf

/**
 * Test helper: a minimal ticketing backend on a free local port that answers each path with the
 * JSON a test gives it (404 otherwise) and records every request; the module is configured for
 * tests against it (MobitickEnvironment.LOCAL reads its address from a system property).
 */
class TestTicketing : Closeable {
    class Request(val method: String, val path: String, val headers: Map<String, String>, val body: String)

    val requests = CopyOnWriteArrayList<Request>()
    private val answers = mutableMapOf<String, Pair<Int, String>>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val headers = exchange.requestHeaders.mapValues { it.value.joinToString(",") }.mapKeys { it.key.lowercase() }
            requests += Request(exchange.requestMethod, exchange.requestURI.path, headers, body)
            val (status, answer) = answers[exchange.requestURI.path] ?: (404 to "")
            val bytes = answer.toByteArray()
            exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }

    val app: Application = ApplicationProvider.getApplicationContext()
    private val previousUrl: String? = System.getProperty("mobitick.local.url")

    init {
        System.setProperty("mobitick.local.url", "http://127.0.0.1:${server.address.port}")
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        ValviNor.configureForTest(app, config())
    }

    fun answer(path: String, json: String, status: Int = 200) {
        answers["/v7$path"] = status to json
    }

    /** Answers the calls of the on-resume refresh: backend info, catalogue, stations, tickets, ads. */
    fun answerRefresh(hasActiveAbo: Boolean = false) {
        answer(
            "/info",
            """{"gitCommit":"c","gitBranch":"b","buildtime":"t","environment":"LOCAL","timestamp":0,
               "forceUpdateInDays":-1,"productBundleHash":"p1","defasIDHash":"d","stationHash":"s1",
               "revoke":[],"remoteConfig":[],"hasActiveAbo":$hasActiveAbo}""",
        )
        answer("/product/categories", """{"hash":"p1","productGroups":[]}""")
        answer("/station/all", """{"hash":"s1","stations":[{"id":"de:09162:6","name":"Marienplatz"}]}""")
        answer(
            "/ticket/activeWithRevoke",
            """{"tickets":[],"revoke":[],"announcements":[],"aboProcessingState":"DONE","hasTicketHistory":false}""",
        )
        answer("/ad", """{"campaignsToServe":[]}""")
    }

    /** Lets the main thread run until the condition holds: some steps hand over to it. */
    fun idleMainUntil(done: () -> Boolean) {
        for (i in 1..200) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        error("not done in time")
    }

    fun requestsTo(path: String) = requests.filter { it.path == "/v7$path" }

    /** Stops; the stand-in's address (set for the class, if any) applies again to the next test. */
    override fun close() {
        server.stop(0)
        previousUrl?.let { System.setProperty("mobitick.local.url", it) }
    }

    companion object {
        fun config() = MobitickConfig(
            environment = MobitickEnvironment.LOCAL,
            basicAuth = "Basic Og==",
            hostApp = HostAppDto.MVG_FAHRINFO,
            appPrivacy = "",
        )
    }
}
