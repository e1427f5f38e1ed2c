package app.eol

import android.app.Activity
import android.os.Looper
import app.prefs.AppPreferences
import com.sun.net.httpserver.HttpServer
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.StartupActivity
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.BackgroundTasks
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Config
import de.elnovel.mvgfahrinfo.muenchen.eol.EndOfLifeActivity
import java.net.InetSocketAddress
import java.util.concurrent.FutureTask
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * DRAFT: moves to src/test/java with EolStatusCheck once StartupActivity and EndOfLifeActivity (p03)
 * are in the build. The end-of-life check: the server's eol.active decides the screen.
 */
@RunWith(RobolectricTestRunner::class)
class EolStatusCheckTest {

    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private var server: HttpServer? = null

    @After
    fun stop() {
        server?.stop(0)
        System.clearProperty(Config.REST_BASE_URL)
    }

    /** Serves the given end-of-life value as the configuration, then runs the check as the app's start does. */
    private fun check(eolActive: String, fromEolScreen: Boolean) {
        val json = """{"eol.active":"$eolActive","eol.announcement":"true"}"""
        server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
            createContext("/") { exchange ->
                val body = json.toByteArray()
                exchange.responseHeaders.add("Content-Type", "application/json")
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        System.setProperty(Config.REST_BASE_URL, "http://localhost:${server!!.address.port}/")
        BackgroundTasks.addTask(FutureTask(EolStatusCheck(activity, fromEolScreen)))
        BackgroundTasks.TaskRunner({ it.run() }, true).run()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun endOfLifeOpensTheEndOfLifeScreenAndIsStored() {
        check("TRUE", fromEolScreen = false)

        assertTrue(AppPreferences.isEolActive(activity))
        assertEquals(EndOfLifeActivity::class.java.name, shadowOf(activity.application).nextStartedActivity.component?.className)
    }

    @Test
    fun theEndOfLifeScreenGoesBackToTheStartWhenTheEndIsLifted() {
        check("false", fromEolScreen = true)

        assertFalse(AppPreferences.isEolActive(activity))
        assertEquals(StartupActivity::class.java.name, shadowOf(activity.application).nextStartedActivity.component?.className)
    }
}
