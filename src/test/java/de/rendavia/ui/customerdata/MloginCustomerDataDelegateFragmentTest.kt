/*
 * Follows the personal data entry of the account screen through two started activities: a host
 * activity for the personal data screen, then the login module's activity, which opens a browser
 * at the login service's profile portal. Robolectric records these starts without launching them,
 * so each activity is built from the intent it was started with.
 */
package de.rendavia.ui.customerdata

import de.rendavia.ShopJobs
import de.rendavia.awaitMain
import de.rendavia.clickText
import de.elnovel.mlogin.activity.MAuthBaseActivity
import de.rendavia.ems.EmsActionBuilder
import de.rendavia.ems.FragmentHostActivity
import de.rendavia.screen
import de.rendavia.ui.account.AccountFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class MloginCustomerDataDelegateFragmentTest {

    private val jobs = ShopJobs()

    @After
    fun stop() = jobs.stop()

    @Test
    fun personalDataOpenTheLoginServicesProfilePortal() {
        jobs.logIn()
        val shop = jobs.open(EmsActionBuilder().myAccount())
        awaitMain { shop.screen is AccountFragment && clickText(shop.screen!!.requireView(), "Persönliche Daten") }
        // the personal data screen opens in its own host activity, which opens the portal
        awaitMain { shadowOf(shop).peekNextStartedActivityForResult() != null }
        val personal = Robolectric.buildActivity(FragmentHostActivity::class.java, shadowOf(shop).nextStartedActivityForResult.intent).setup().get()
        awaitMain { shadowOf(personal).peekNextStartedActivityForResult() != null }
        val portal = shadowOf(personal).nextStartedActivityForResult
        val page = Robolectric.buildActivity(MAuthBaseActivity::class.java, portal.intent).setup()
        // The login activity opens the portal through a started intent, and that intent's data URI
        // is the page address.
        val url = shadowOf(page.get()).nextStartedActivity.data!!
        // Only the path is compared, so the host and query of the address may vary.
        assertEquals("/portal/mobilesdk/profile", url.path)
        // the login service's portal page, where the user edits the data and is led back
        assertTrue(URL(url.toString()).readText().contains("success=true"))
    }
}
