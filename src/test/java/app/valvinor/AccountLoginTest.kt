/*
 * Drives the trip screen's drawer in Robolectric: its first row records an intent to the ticketing
 * activity, which is then built from that intent. signIn plays the login that activity starts for
 * a result over HTTP against the sign-in server, and routes the redirect back through whichever
 * activity resolves it. tap clicks Compose nodes by their text in the screen or its latest dialog,
 * and drawerShows reads the first row's title.
 */
package app.valvinor

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.api.TransitServerRule
import de.elnovel.mobitick.R
import de.elnovel.mvgfahrinfo.muenchen.trip.TripActivity
import de.elnovel.mvgfahrinfo.muenchen.valvinor.ValviNorActivity
import java.net.HttpURLConnection
import java.net.URL
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The drawer's account entry starts the sign-in; the drawer then names the user, who can log out. */
@RunWith(RobolectricTestRunner::class)
class AccountLoginTest {
    @get:Rule val transit = TransitServerRule()

    companion object {
        // JUnit needs class-level hooks to be static, hence @JvmStatic; the backends are up before
        // any activity here is built.
        @JvmStatic @BeforeClass fun startBackends() = TicketingBackends.start()
        @JvmStatic @AfterClass fun stopBackends() = TicketingBackends.stop()
    }

    /**
     * JUnit makes a new instance per test, so each test builds its own trip screen on first use.
     */
    private val trip by lazy { Robolectric.buildActivity(TripActivity::class.java, Intent()).setup().get() }

    /** Taps the drawer's account row and opens the ticketing screen it starts. */
    private fun openAccount(): ValviNorActivity {
        // Lets the drawer's list bind its rows first; otherwise the view holder can be null and
        // the !! throws.
        shadowOf(Looper.getMainLooper()).idle()
        val menu = trip.findViewById<RecyclerView>(R.id.recyclerOptions)
        menu.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Each call removes one recorded intent, and null ends the sequence; intents to other
        // screens are skipped, and first throws if none targets the ticketing activity.
        val started = generateSequence { shadowOf(trip).nextStartedActivity }
            .first { it.component?.className == ValviNorActivity::class.java.name }
        return Robolectric.buildActivity(ValviNorActivity::class.java, started).setup().get()
    }

    /**
     * The login the account entry starts: the app's login screen opens the sign-in page (the browser's
     * part is played here), and the browser's redirect comes back to the app's redirect activity.
     */
    private fun signIn(host: ValviNorActivity, password: String) {
        // Polls the main looper, since the login request may be recorded only after queued work
        // runs.
        val request = TicketingBackends.idleUntil { shadowOf(host).nextStartedActivityForResult }
        val login = Robolectric.buildActivity(Class.forName(request.intent.component!!.className) as Class<Activity>, request.intent).setup()
        val page = shadowOf(login.get()).nextStartedActivity.data!!
        assertEquals("S256", page.getQueryParameter("code_challenge_method"))
        assertTrue(URL(page.toString()).readText().contains("password"))
        val form = URL(page.toString()).openConnection() as HttpURLConnection
        // Redirects are not followed, so the Location header of the answer stays readable.
        form.instanceFollowRedirects = false
        form.requestMethod = "POST"
        form.doOutput = true
        // The page's own query goes back as the form body, so the parameters the login screen
        // chose reach the server unchanged, with the credentials appended.
        form.outputStream.write("${page.encodedQuery}&username=anna&password=$password".toByteArray())
        val redirect = Intent(Intent.ACTION_VIEW, Uri.parse(form.getHeaderField("Location"))).addCategory(Intent.CATEGORY_BROWSABLE)
        val receiver = trip.packageManager.resolveActivity(redirect, 0)!!.activityInfo.name
        val redirected = Robolectric.buildActivity(Class.forName(receiver) as Class<Activity>, redirect).create().get()
        // Pause and stop happen as when the browser covers the login screen; the intent the
        // redirect activity started then arrives as a new intent, and resume lets the login screen
        // set its result.
        login.pause().stop().newIntent(shadowOf(redirected).nextStartedActivity).restart().resume()
        val result = shadowOf(login.get())
        shadowOf(host).receiveResult(request.intent, result.resultCode, result.resultIntent)
    }

    /** Taps what shows the text on the screen's Compose content or its dialog, once it is there. */
    private fun tap(screen: Activity, text: String) {
        fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::nodes)
        fun roots(view: View): List<ViewRootForTest> =
            if (view is ViewRootForTest) listOf(view) else (view as? ViewGroup)?.children?.flatMap(::roots)?.toList().orEmpty()
        // Both the screen's window and the latest dialog's window are searched; a node with the
        // exact text but no click action keeps the polling going.
        TicketingBackends.idleUntil {
            listOfNotNull(screen.window.decorView, ShadowDialog.getLatestDialog()?.window?.decorView).flatMap(::roots)
                .flatMap { nodes(it.semanticsOwner.rootSemanticsNode) }
                .firstOrNull { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
                ?.config?.getOrNull(SemanticsActions.OnClick)
        }.action!!.invoke()
    }

    /** What the account row of the screen's drawer shows. */
    private fun drawerShows(screen: Activity): String {
        shadowOf(Looper.getMainLooper()).idle()
        return screen.findViewById<RecyclerView>(R.id.recyclerOptions).findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById<TextView>(R.id.title).text.toString()
    }

    @Test
    fun accountEntrySignsInShowsTheNameAndLogsOut() {
        val screen = openAccount()
        signIn(screen, "geheim")

        TicketingBackends.idleUntil { ShadowToast.getTextOfLatestToast() }
        assertEquals(trip.getString(R.string.loginSucceeded), ShadowToast.getTextOfLatestToast())
        assertEquals("anna@mail.example", drawerShows(screen))

        val account = openAccount()
        // Once signed in, the account screen offers a logout labelled with the account's name; the
        // next tap confirms it in a dialog.
        tap(account, account.getString(R.string.mt_mlogin_logout, "anna@mail.example"))
        tap(account, account.getString(R.string.mt_settings_logout_confirm))
        // Polls until the row shows the plain account label again.
        TicketingBackends.idleUntil { drawerShows(account).takeIf { it == account.getString(R.string.menu_account) } }
        assertEquals(trip.getString(R.string.loggedOut), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun wrongPasswordShowsTheLoginError() {
        val screen = openAccount()
        signIn(screen, "falsch")

        // Read without polling, so the failure toast is already shown when signIn returns.
        assertEquals(trip.getString(R.string.loginFailed), ShadowToast.getTextOfLatestToast())
        assertEquals(trip.getString(R.string.menu_account), drawerShows(screen))
    }
}
