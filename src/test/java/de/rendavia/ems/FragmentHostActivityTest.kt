/*
 * Drives FragmentHostActivity directly with hand-built intents and uses the ShopJobs helper to
 * sign in, buy and pay so that the screens have data to show. The open helpers build and set up
 * the activity through Robolectric. shows and titled return predicates that awaitMain polls.
 * opened drains the activity's queue of started intents. Further tests cover passenger entry in
 * its own activity, entered text kept across recreation, a late network answer after the screen is
 * destroyed, and back navigation inside the web view.
 */
package de.rendavia.ems

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.webkit.WebView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import de.rendavia.ShopJobs
import de.rendavia.awaitMain
import de.rendavia.core.model.browser.BrowserInteractionData
import de.rendavia.core.model.passenger.Passenger
import de.rendavia.ems.ui.R
import de.rendavia.screen
import de.rendavia.showing
import de.rendavia.ui.dashboard.DashboardFragment
import de.rendavia.ui.passenger.PassengerConfigActivity
import de.rendavia.ui.share.action.ActionKeys
import de.rendavia.ui.share.widget.textinput.EosTextInputLayout
import de.rendavia.ui.webview.WebViewFragment
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The screens of the library's action registry that no job test opens, each opened by its key in the
 * host's intent (as EmsActionBuilder's intents name theirs), with the user signed in at the shop
 * stand-in: the host shows each, and its binding fills what the user sees.
 */
@RunWith(RobolectricTestRunner::class)
class FragmentHostActivityTest {

    private val jobs = ShopJobs()

    @After
    fun stop() = jobs.stop()

    /**
     * The key names the screen, and bundleOf turns the pairs into the argument bundle; bundleOf
     * accepts only value types that a Bundle can hold.
     */
    private fun open(key: String, vararg args: Pair<String, Any?>): FragmentHostActivity =
        open(Intent(ApplicationProvider.getApplicationContext<Context>(), FragmentHostActivity::class.java)
            .putExtra(FragmentHostActivity.EXTRA_ACTION, key)
            .putExtra(FragmentHostActivity.EXTRA_ACTION_ARGS, bundleOf(*args)))

    /**
     * setup() runs create, start, post-create, resume and visible, so the screen's fragment is
     * attached before the caller looks for it.
     */
    private fun open(intent: Intent) = Robolectric.buildActivity(FragmentHostActivity::class.java, intent).setup().get()

    /** The text shows on the screen: in a dialog's window, else in the screen's view. */
    private fun shows(text: String) = { shop: FragmentHostActivity ->
        val dialog = shop.supportFragmentManager.fragments.lastOrNull() as? DialogFragment
        showing(dialog?.dialog?.window?.decorView ?: shop.screen!!.requireView(), text) != null
    }

    /**
     * A missing action bar gives null, so the check stays false and awaitMain keeps polling.
     */
    private fun titled(title: String) = { shop: FragmentHostActivity -> shop.supportActionBar?.title == title }

    /**
     * nextStartedActivity removes each intent it returns and gives null once the queue is empty,
     * which ends the sequence; any stops at the first match and leaves later intents queued.
     */
    private fun FragmentHostActivity.opened(check: (Intent) -> Boolean) =
        generateSequence { shadowOf(this).nextStartedActivity }.any(check)

    @Test
    fun eachScreenOpensInTheHostAndShowsWhatItsBindingFills() {
        // Several screens below show the signed-in customer's data, and the receipt screens need
        // an order number.
        jobs.logIn()
        // buy returns the shop activity of the purchase, which is watched below until payment
        // leads it to the dashboard.
        val bought = jobs.buy("single-2-ADULT")
        // single() fails the test unless the purchase left exactly one unpaid order.
        val order = jobs.shop.unpaidOrders().single()
        jobs.shop.markPaid(order)
        // Waiting for the dashboard makes sure the app has seen the payment before the other
        // screens load their data.
        awaitMain { bought.screen is DashboardFragment }
        // The page is served from the shop's own base URL, so the web view's load target is known
        // exactly.
        val page = jobs.shop.baseUrl() + "3ds"
        val context = ApplicationProvider.getApplicationContext<Context>()

        // Every screen is opened before any is checked, so their loads run side by side; each
        // screen is paired with the predicate it must finally satisfy.
        val screens = listOf(
            open(EmsActionBuilder().orderList().createIntent(context)) to shows("Keine abgelaufenen Tickets"),
            open("register") to shows("Ich akzeptiere die Allgemeinen Geschäftsbedingungen und die Datenschutzerklärung."),
            open("change_credentials") to titled("Zugangsdaten"),
            open("change_email") to titled("E-Mail-Adresse ändern"),
            open("settings") to titled("Einstellungen"),
            open("payment_list") to shows("VISA, *****4242"),
            open("payment_add") to shows("Lastschrift ersetzen"),
            open("sepaconfiguration", ActionKeys.Extra.PAYMENT_METHOD to "LOGPAY_SEPA") to shows("Anna Berger"),
            open("creditcard_config", ActionKeys.Extra.PAYMENT_METHOD to "LOGPAY_CREDIT_CARD") to titled("Kreditkarte hinzufügen"),
            open("confirm_terms_and_conditions") to shows("Es gibt neue Nutzungsbedingungen. Tippe hier, um sie zu lesen."),
            open("customer_data_entry") to shows("Für diesen Kauf fehlen noch persönliche Daten."),
            open("tokens_needed") to shows("Nicht genug Guthaben."),
            open("send_receipt", ActionKeys.Extra.ORDER_NUMBER to order) to shows("anna.berger@example.org"),
            // the receipt's link, asked of the shop, opens in the browser
            open("view_receipt", ActionKeys.Extra.ORDER_NUMBER to order) to { shop: FragmentHostActivity ->
                shop.opened { it.action == Intent.ACTION_VIEW && it.data.toString() == jobs.shop.baseUrl() + "receipts/$order.pdf" }
            },
            open("webview", ActionKeys.Extra.BROWSER_DATA to BrowserInteractionData.builder().startUrl(page).build()) to { shop: FragmentHostActivity ->
                shadowOf(shop.screen!!.requireView().findViewById<WebView>(R.id.webview)).lastLoadedUrl == page
            },
        )
        // A failure reports the screen's index in the list and the host's fragments, because the
        // predicate alone does not tell which screen stalled.
        screens.forEachIndexed { i, (shop, bound) ->
            runCatching { awaitMain { bound(shop) } }.onFailure { throw AssertionError("screen $i: ${shop.supportFragmentManager.fragments}", it) }
        }

        // the passengers' screen opens in its own activity, with the customer's passengers
        val host = open("passenger_config")
        // lateinit lets the intent escape the predicate; it is assigned for each intent inspected,
        // but any stops right after the match, so the last value assigned is the match.
        lateinit var started: Intent
        assertTrue(host.opened { started = it; it.component?.className == PassengerConfigActivity::class.java.name })
        // Robolectric records startActivity calls without launching them, so the passenger
        // activity is built by hand from the recorded intent.
        val passengers = Robolectric.buildActivity(PassengerConfigActivity::class.java, started).setup().get()
            .findViewById<RecyclerView>(R.id.passenger_history)
        // Polls until the passenger list binds the customer's passenger with title, name and birth
        // date as the list formats them.
        awaitMain { showing(passengers, "Herr Ben Berger 1.6.2014") != null }
    }

    @Test
    fun passengerAddedWithoutTheOptionalBirthDateHasNone() {
        // signed out, the passenger goes back to the product as entered, unsaved
        val host = open("passenger_config")
        lateinit var started: Intent
        assertTrue(host.opened { started = it; it.component?.className == PassengerConfigActivity::class.java.name })
        val screen = Robolectric.buildActivity(PassengerConfigActivity::class.java, started).setup().get()
        screen.findViewById<EosTextInputLayout>(R.id.til_firstname).editText!!.setText("Ben")
        screen.findViewById<EosTextInputLayout>(R.id.til_lastname).editText!!.setText("Berger")
        // Only the names are filled before add is clicked, so the form must accept an empty birth
        // date.
        screen.findViewById<android.view.View>(R.id.btn_add).performClick()

        // The passenger comes back as the activity's result extra; the !! fails the test if no
        // passenger was returned.
        val passenger = shadowOf(screen).resultIntent.getParcelableExtra<Passenger>(ActionKeys.Extra.PASSENGER)!!
        assertEquals("Ben", passenger.firstName)
        // An empty birth date field must give null, not a default date.
        assertNull(passenger.dateOfBirth)
    }

    @Test
    fun passengerNameEnteredStaysWhenTheScreenIsRecreated() {
        val host = open("passenger_config")
        lateinit var started: Intent
        assertTrue(host.opened { started = it; it.component?.className == PassengerConfigActivity::class.java.name })
        // The controller is kept, not only the activity, so recreate() can rebuild the activity
        // through its saved instance state.
        val screen = Robolectric.buildActivity(PassengerConfigActivity::class.java, started).setup()
        screen.get().findViewById<EosTextInputLayout>(R.id.til_firstname).editText!!.setText("Ben")

        // recreate() gives the controller a new activity instance, so the text can only come from
        // the saved state.
        val restored = screen.recreate().get()
        assertEquals("Ben", restored.findViewById<EosTextInputLayout>(R.id.til_firstname).editText!!.text.toString())
    }

    @Test
    fun emailChangeAnsweredAfterTheScreenIsLeftReachesNoView() {
        // Signed in, so the email change goes to the shop and an answer comes back.
        jobs.logIn()
        val errors = ArrayList<Throwable>()
        // RxJava errors that no subscriber can take are collected here, so the test can assert
        // that none occurred.
        RxJavaPlugins.setErrorHandler { errors += it }
        try {
            // The controller is kept so that the activity can be torn down below while the request
            // is still running.
            val shop = Robolectric.buildActivity(FragmentHostActivity::class.java,
                Intent(ApplicationProvider.getApplicationContext<Context>(), FragmentHostActivity::class.java)
                    .putExtra(FragmentHostActivity.EXTRA_ACTION, "change_email")).setup()
            val view = shop.get().screen!!.requireView()
            view.findViewById<EosTextInputLayout>(R.id.til_password).editText!!.setText("geheim")
            view.findViewById<EosTextInputLayout>(R.id.til_email).editText!!.setText("ben@example.org")
            view.findViewById<android.view.View>(R.id.btn_change_email).performClick()
            // the user leaves while the change is on its way; its answer then arrives
            shop.pause().stop().destroy()
            // Forty rounds give about two seconds: each round runs the main-looper tasks due
            // within 50 ms of fake time and sleeps 50 ms of real time so that the answer can
            // arrive from other threads.
            repeat(40) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                Thread.sleep(50)
            }
        } finally {
            // reset() restores every RxJava hook, including the error handler, even when the block
            // throws.
            RxJavaPlugins.reset()
        }
        // Comparing with an empty list prints any collected errors when the test fails.
        assertEquals(emptyList<Throwable>(), errors)
    }

    @Test
    fun oneBackPressStepsTheWebViewBackOnePage() {
        val shop = open("webview", ActionKeys.Extra.BROWSER_DATA to BrowserInteractionData.builder().startUrl(jobs.shop.baseUrl() + "3ds").build())
        val screen = shop.screen as WebViewFragment
        val webView = screen.requireView().findViewById<WebView>(R.id.webview)
        // The shadow reports that the web view can go back only when told so, which gives the key
        // handler a page to return to.
        shadowOf(webView).setCanGoBack(true)
        // Both the down event and the up event of one back press are sent, as a real key press
        // delivers both.
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
            screen.onKey(screen.requireView(), KeyEvent.KEYCODE_BACK, KeyEvent(action, KeyEvent.KEYCODE_BACK))
        }
        // Exactly one goBack for the pair of events, so one press steps back one page and not two.
        assertEquals(1, shadowOf(webView).goBackInvocations)
    }
}
