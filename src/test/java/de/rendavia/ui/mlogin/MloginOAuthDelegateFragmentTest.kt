/*
 * Exercises the library's login entry end to end: open the login action, sign in through ShopJobs
 * with a given password, then check the shared EmsLibrary state and the screen reached. A correct
 * password must give a logged-in account with customer data; a wrong one must show the error
 * dialog, keep the user logged out and still end on AccountFragment.
 */
package de.rendavia.ui.mlogin

import android.widget.TextView
import de.rendavia.ShopJobs
import de.rendavia.awaitMain
import de.rendavia.ems.EmsActionBuilder
import de.rendavia.ems.EmsLibrary
import de.rendavia.ems.ui.R
import de.rendavia.screen
import de.rendavia.ui.account.AccountFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MloginOAuthDelegateFragmentTest {

    private val jobs = ShopJobs()

    @After
    fun stop() = jobs.stop()

    @Test
    fun userLogsInFromTheHostsLoginEntryAndSeesTheAccount() {
        val shop = jobs.open(EmsActionBuilder().login())
        jobs.signIn(shop, "geheim")

        awaitMain { EmsLibrary.getShared().isLoggedIn && shop.screen is AccountFragment }
        // Login and customer data are awaited separately, since the customer may still be null
        // when the account screen first shows.
        awaitMain { EmsLibrary.getShared().customer != null }
        assertEquals("anna.berger@example.org", EmsLibrary.getShared().customer.emailAddress)
    }

    @Test
    fun wrongPasswordShowsTheLibrarysError() {
        val shop = jobs.open(EmsActionBuilder().login())
        jobs.signIn(shop, "falsch")

        awaitMain { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.ems_tv_title) != null }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Fehler", dialog.findViewById<TextView>(R.id.ems_tv_title).text.toString())
        // The expected message carries the exception's simple name and the code the sign-in
        // reported, so any wording change in the error dialog breaks this assertion.
        assertEquals("Ein unerwarteter Fehler ist aufgetreten.\n\nRuntimeException: ACCESS_DENIED", dialog.findViewById<TextView>(R.id.ems_tv_message).text.toString())
        assertFalse(EmsLibrary.getShared().isLoggedIn)
        awaitMain { shop.screen is AccountFragment }
    }
}
