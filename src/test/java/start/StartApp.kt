/*
 * Boots the app as a launcher would and reports where it lands. The companion object starts the
 * backend servers once for the class and passes their addresses to the app through system
 * properties. The single test then builds StartupActivity from a launcher intent and builds
 * whichever activity it started from that intent. It prints that activity's texts through
 * visibleTexts and draws its window into a PNG. The servers are closed again in @AfterClass.
 */
package start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.StartupActivity
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Config
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.attestation.AttestationServer
import stubs.attestation.DeviceKeyStore
import stubs.login.LoginServer
import stubs.ticketing.TicketingServer
import stubs.transit.TransitServer
import java.io.File

/**
 * The start command (README): runs the app under Robolectric as the launcher does (App, then
 * StartupActivity) with the stand-in backends on local ports, follows StartupActivity to the screen
 * it chooses, prints that screen's visible texts and writes its picture to target/start-screen.png.
 * Not a test: run it by name (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    companion object {
        /**
         * transit is created with the class and only started in startBackends; the other servers
         * are created there, so they are lateinit.
         */
        private val transit = TransitServer()
        private lateinit var login: LoginServer
        private lateinit var attestation: AttestationServer
        private lateinit var ticketing: TicketingServer

        @JvmStatic
        @BeforeClass
        fun startBackends() {
            // start returns the base URL that the REST base property is set to.
            System.setProperty(Config.REST_BASE_URL, transit.start())
            login = LoginServer()
            System.setProperty("mlogin.host", login.baseUrl())
            attestation = AttestationServer()
            System.setProperty("motics.url", attestation.baseUrl())
            DeviceKeyStore.install()
            ticketing = TicketingServer()
            // The environment is set to LOCAL and the local URL points at the ticketing server
            // created here.
            System.setProperty("mobitick.environment", "LOCAL")
            System.setProperty("mobitick.local.url", ticketing.baseUrl())
        }

        @JvmStatic
        @AfterClass
        fun stopBackends() {
            transit.stop()
            login.close()
            attestation.close()
            ticketing.close()
        }
    }

    @Test
    fun start() {
        val startup = Robolectric.buildActivity(StartupActivity::class.java, Intent(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()
        // The first activity StartupActivity started is the screen it chose; a null component
        // fails at the non-null assertion.
        val next = shadowOf(startup).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val screenClass = Class.forName(next.component!!.className) as Class<Activity>
        val screen = Robolectric.buildActivity(screenClass, next).setup().get()
        // Idling the main looper lets posted work finish before texts are read and the picture is
        // drawn.
        shadowOf(Looper.getMainLooper()).idle()

        println("Landed on ${screenClass.simpleName}. Visible texts:")
        visibleTexts(screen.window.decorView).forEach { println("  $it") }

        val root = screen.window.decorView
        // The bitmap takes the decor view's laid-out size; with native graphics mode, draw
        // produces real pixels.
        val picture = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(picture))
        val file = File("target/start-screen.png")
        file.parentFile.mkdirs()
        // PNG is lossless, so the quality value 100 does not change the output.
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }

    private fun visibleTexts(view: View): List<String> = when {
        // isShown also checks ancestors, so a hidden subtree is skipped whole.
        !view.isShown -> emptyList()
        // Blank texts are dropped so empty labels stay out of the printout.
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
