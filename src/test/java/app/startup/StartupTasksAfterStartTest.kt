/*
 * Runs single start-up tasks against a local HTTP server that answers every path with a fixed JSON
 * configuration, then checks which screen or dialog they open and what they store. runWith points
 * Config.REST_BASE_URL at that server, registers the task with BackgroundTasks and runs the task
 * runner. stop() shuts the server, clears the property and restores the default locale, because
 * all of these are process-wide.
 */
package app.startup

import android.app.Activity
import android.os.Looper
import app.eol.EolStatusCheck
import app.prefs.AppPreferences
import com.sun.net.httpserver.HttpServer
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.StartupActivity
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.BackgroundTasks
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Config
import de.elnovel.mvgfahrinfo.muenchen.eol.EndOfLifeActivity
import feature.wiesn.WiesnFeatureManager
import feature.wiesn.WiesnFeatureUpdateTask
import java.net.InetSocketAddress
import java.util.Locale
import java.util.concurrent.Callable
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
import org.robolectric.shadows.ShadowDialog

/**
 * The startup tasks that open screens of the start: the server's values decide the screen.
 */
@RunWith(RobolectricTestRunner::class)
class StartupTasksAfterStartTest {

    /**
     * A plain, set-up activity gives the tasks a context, and screens they start are read from its
     * application's shadow.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private var server: HttpServer? = null
    private val locale = Locale.getDefault()

    @After
    fun stop() {
        server?.stop(0)
        System.clearProperty(Config.REST_BASE_URL)
        Locale.setDefault(locale)
    }

    /** Serves the given configuration, then runs the task as the app's start does. */
    private fun runWith(json: String, task: Callable<*>) {
        // Port 0 lets the system pick a free port, which is read back from the server's address to
        // build the base URL.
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
        // The runner is given a lambda that runs each piece of work directly on the calling
        // thread.
        BackgroundTasks.registerTask(FutureTask(task))
        BackgroundTasks.TaskRunner({ it.run() }, true).run()
        // Idling the main looper runs the activity starts and dialogs that the task posted there.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun endOfLifeOpensTheEndOfLifeScreenAndIsStored() {
        // The upper-case "TRUE" still counts as active here, unlike the feature flags in the other
        // startup test, which take only the exact "true".
        runWith("""{"eol.active":"TRUE","eol.announcement":"true"}""", EolStatusCheck(activity))

        assertTrue(AppPreferences.isEolActive(activity))
        assertEquals(EndOfLifeActivity::class.java.name, shadowOf(activity.application).nextStartedActivity.component?.className)
    }

    @Test
    fun theEndOfLifeScreenGoesBackToTheStartWhenTheEndIsLifted() {
        // With eol.active false and the second constructor argument true, the task turns the
        // stored flag off and starts StartupActivity.
        runWith("""{"eol.active":"false"}""", EolStatusCheck(activity, true))

        assertFalse(AppPreferences.isEolActive(activity))
        assertEquals(StartupActivity::class.java.name, shadowOf(activity.application).nextStartedActivity.component?.className)
    }

    @Test
    fun theOktoberfestSwitchIsStoredAndOffersBavarian() {
        Locale.setDefault(Locale.GERMANY)
        // The default locale is German for this run. stop() puts back the locale saved when the
        // test began.
        runWith("""{"wiesn.feature.active":"true"}""", WiesnFeatureUpdateTask(activity))

        assertTrue(AppPreferences.isWiesnFeatureActive(activity))
        assertTrue(WiesnFeatureManager.wiesnFeatureIsActive())
        // The switch is both stored in preferences and reported active by WiesnFeatureManager, and
        // a dialog is left showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
