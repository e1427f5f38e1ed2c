/*
 * Serves a version-check answer of a chosen type from a local HTTP server and checks the dialog
 * that VersionCheckTask shows. check() runs the fetch on the IO dispatcher while pumping the main
 * looper, so work the fetch posts to the main thread runs while it is still going. stop() shuts
 * the server and clears the base URL property.
 */
package app.startup

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Config
import java.net.InetSocketAddress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/**
 * The forced-update check: the server's answer decides the dialog.
 */
@RunWith(RobolectricTestRunner::class)
class VersionCheckTaskTest {

    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private var server: HttpServer? = null

    @After
    fun stop() {
        server?.stop(0)
        System.clearProperty(Config.REST_BASE_URL)
    }

    /** A backend whose version check answers the given type. */
    private fun versionCheckAnswers(type: String) {
        // Only the type changes between tests. The URL is what the positive button must open.
        val json = """{"type":"$type","message":"Neue Version","url":"https://example.org/app","link1":"Aktualisieren","link2":"Später"}"""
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
    }

    private fun check() {
        // The fetch runs off the main thread, so this loop can keep the main looper moving,
        // polling every 10 ms until the job completes.
        val job = CoroutineScope(Dispatchers.IO).launch { VersionCheckTask(activity).fetchVersionCheck() }
        while (!job.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // One last idle runs whatever the fetch posted just before it completed.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun mustUpdateLeavesOnlyTheUpdateButton() {
        versionCheckAnswers("M")
        check()

        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        // With type "M", the negative button is hidden.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The click starts an ACTION_VIEW intent for the served URL from the activity.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://example.org/app", opened.dataString)
    }

    @Test
    fun shouldUpdateIsNotShownAgainWithinFourDays() {
        versionCheckAnswers("S")
        check()
        // The second check follows at once, so with type "S" only the first one shows a dialog.
        check()

        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }
}
