/*
 * Opens products handed in by a host through EmsActionBuilder and checks the configuration screen.
 * One test covers repricing when a passenger option changes and a start stop that round-trips
 * through StationSearchFragment. The other covers a purchase that still yields an order when the
 * activity is paused right after it starts. ShopJobs provides login and backends and is stopped
 * after each test. Prices are compared as German-formatted strings with a non-breaking space
 * before the euro sign.
 */
package de.rendavia.ui.productconfig

import android.app.Activity
import android.widget.TextView
import de.rendavia.ShopJobs
import de.rendavia.awaitMain
import de.rendavia.clickText
import de.rendavia.ems.EmsActionBuilder
import de.rendavia.ems.FragmentHostActivity
import de.rendavia.ems.model.EmsProductData
import de.rendavia.ems.model.EmsStopPoint
import de.rendavia.ems.ui.R
import de.rendavia.screen
import de.rendavia.ui.share.widget.textinput.EosTextInputLayout
import de.rendavia.ui.stationsearch.StationSearchFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ProductFragmentTest {

    private val jobs = ShopJobs()

    @After
    fun stop() = jobs.stop()

    @Test
    fun productFromTheHostIsConfiguredAndPricedByTheChosenValues() {
        // The validity start is set one hour after the current time, so it lies in the future
        // whenever the test runs.
        val product = EmsProductData.builder().journeyPlannerArticleNumber("single-2-ADULT")
            .validityStart(Date(System.currentTimeMillis() + 3_600_000))
            .validityStartPoint(EmsStopPoint.builder().stationId("de:09162:6").name("Hauptbahnhof").region("München").build())
            .build()
        val shop = jobs.open(EmsActionBuilder().product(product))
        awaitMain { shop.screen is ProductFragment }
        val price = shop.screen!!.requireView().findViewById<TextView>(R.id.tv_price_top)
        // The price loads asynchronously and is polled; the adult price must be in place before
        // the option change is tested.
        awaitMain { price.text.toString() == "5,60\u00A0€" }

        // The price view found above is reused, since the same fragment stays on screen while the
        // option changes.
        clickText(shop.screen!!.requireView(), "Kind (6-14 Jahre)")
        awaitMain { price.text.toString() == "3,60\u00A0€" }

        // the start stop, found by name
        val station = shop.screen!!.requireView().findViewById<EosTextInputLayout>(R.id.til_station)
        assertEquals("Hauptbahnhof", station.editText!!.text.toString())
        station.editText!!.performClick()
        awaitMain { shop.screen is StationSearchFragment }
        shop.screen!!.requireView().findViewById<EosTextInputLayout>(R.id.til_search).editText!!.setText("marien")
        // Results appear only after the search runs, so the click on the matching row is retried
        // inside awaitMain until it succeeds.
        awaitMain { clickText(shop.screen!!.requireView(), "Marienplatz") }
        awaitMain { shop.screen is ProductFragment }
        assertEquals("Marienplatz", shop.screen!!.requireView().findViewById<EosTextInputLayout>(R.id.til_station).editText!!.text.toString())
        // The child price is unchanged after picking a new stop, so the earlier option survives
        // the station search round trip.
        assertEquals("3,60\u00A0€", price.text.toString())
    }

    @Test
    fun purchaseGoesOnWhenTheUserLeavesAndReturnsWhileItStarts() {
        jobs.logIn()
        // A plain activity launches the shop as an embedding app would; the intent it fires builds
        // FragmentHostActivity by hand, so the test drives that activity's lifecycle itself.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        EmsActionBuilder().product(EmsProductData.builder().journeyPlannerArticleNumber("single-2-ADULT")
            .validityStart(Date(System.currentTimeMillis() + 3_600_000))
            .validityStartPoint(EmsStopPoint.builder().stationId("de:09162:6").name("Hauptbahnhof").region("München").build())
            .build()).startActivity(host)
        val shop = Robolectric.buildActivity(FragmentHostActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        // Safe calls are used because the fragment or its view may not exist yet while the
        // activity settles.
        awaitMain { shop.get().screen?.view?.findViewById<TextView>(R.id.btn_proceed)?.text?.startsWith("Kaufen für") == true }

        shop.get().screen!!.requireView().findViewById<TextView>(R.id.btn_proceed).performClick()
        // the user leaves the app at once and comes back after the order has started
        shop.pause().stop()
        // Keeps the activity stopped for about three seconds of real time before it is restarted.
        val back = System.currentTimeMillis() + 3_000
        awaitMain { System.currentTimeMillis() > back }
        shop.restart().resume()
        // Exactly one unpaid order must exist, so the purchase neither stopped on pause nor ran a
        // second time on resume.
        awaitMain { jobs.shop.unpaidOrders().size == 1 }
    }
}
