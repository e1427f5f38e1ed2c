/*
 * Checks DeepLinkRouter.create against a created Robolectric activity. routeTo routes one link and
 * returns the class of the activity it started, so the tests compare that class for links under
 * the web host or the app scheme and for foreign links. The last test calls UriHandler's place
 * parsing and prefix matching directly.
 */
package deeplink

import android.app.Activity
import android.net.Uri
import de.elnovel.mvgfahrinfo.muenchen.departures.DeparturesActivity
import de.elnovel.mvgfahrinfo.muenchen.valvinor.ValviNorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Which links the router hands to which screen, and which it leaves to the normal start. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkRouterTest {
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).create().get()
    private val router = DeepLinkRouter.create(activity)

    private fun routeTo(link: String): String? {
        // route returns false when it has taken the link, hence the negation; the next assertion
        // ties that to whether an activity was actually started.
        val handled = !router.route(Uri.parse(link), activity)
        val started = shadowOf(activity).nextStartedActivity
        // Fails if the router reports handling without starting anything, or starts something
        // while reporting it did not.
        assertEquals(handled, started != null)
        return started?.component?.className
    }

    @Test
    fun linksUnderTheHostOrThePrefixReachTheirScreens() {
        assertEquals(DeparturesActivity::class.java.name, routeTo("https://link.transitco.example/departure?stationid=de:09162:1"))
        assertEquals(ValviNorActivity::class.java.name, routeTo("fahrinfo://ticket"))
    }

    @Test
    fun otherLinksLeaveTheStartAlone() {
        assertNull(routeTo("https://other.example/departure?stationid=1"))
        assertNull(routeTo("fahrinfo://unknown"))
    }

    @Test
    fun aPlaceNeedsANameAndTwoCoordinates() {
        // An anonymous subclass exposes the protected parseLocation; its handle is never called
        // here.
        val handler = object : UriHandler(activity) {
            override val pathPrefix = "test"
            override fun handle(uri: Uri, activity: Activity) = true
            fun parse(text: String) = parseLocation(text)
        }
        // A place needs a name before the brackets and two numbers separated by a semicolon; a
        // missing name, a single value or non-numeric parts give null.
        assertTrue(handler.parse("Marienplatz[48.1;11.5]") != null)
        assertNull(handler.parse("[48.1;11.5]"))
        assertNull(handler.parse("Marienplatz[48.1]"))
        assertNull(handler.parse("Marienplatz[a;b]"))
        // The prefix written right after the scheme, without slashes, does not match.
        assertFalse(handler.matches(Uri.parse("fahrinfo:test")))
    }
}
