/*
 * Signs in, opens the address screen from the account screen, changes the street and house number,
 * saves, and reopens the screen to show the values were stored. openAddress first waits for the
 * account screen and a successful click on its Adresse entry, then for the address form to be
 * filled with the customer's data.
 */
package de.rendavia.ui.customeraddress

import de.rendavia.ShopJobs
import de.rendavia.awaitMain
import de.rendavia.clickText
import de.rendavia.ems.EmsActionBuilder
import de.rendavia.ems.FragmentHostActivity
import de.rendavia.ems.ui.R
import de.rendavia.screen
import de.rendavia.ui.account.AccountFragment
import de.rendavia.ui.share.widget.textinput.EosTextInputLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CustomerAddressFragmentTest {

    private val jobs = ShopJobs()

    @After
    fun stop() = jobs.stop()

    /**
     * Reads the edit text inside an EosTextInputLayout of the current screen; the !! fails the
     * test at once if the screen or its edit text is missing.
     */
    private fun FragmentHostActivity.field(id: Int) = screen!!.requireView().findViewById<EosTextInputLayout>(id).editText!!

    private fun openAddress(): FragmentHostActivity {
        val shop = jobs.open(EmsActionBuilder().myAccount())
        // The click sits inside the polled condition, so it is retried until the entry shows up;
        // the && keeps it from running before the account screen exists.
        awaitMain { shop.screen is AccountFragment && clickText(shop.screen!!.requireView(), "Adresse") }
        // A non-empty street field shows that the loaded address has been bound, not only that the
        // form is on screen.
        awaitMain { shop.screen is CustomerAddressFragment && shop.field(R.id.til_street).text.isNotEmpty() }
        return shop
    }

    @Test
    fun customerEditsTheAddressFromTheAccount() {
        jobs.logIn()
        val shop = openAddress()
        assertEquals("Lindwurmstraße", shop.field(R.id.til_street).text.toString())

        shop.field(R.id.til_street).setText("Sendlinger Straße")
        shop.field(R.id.til_house_number).setText("5")
        shop.screen!!.requireView().findViewById<android.view.View>(R.id.btn_save).performClick()
        // Leaving the address screen is the sign that saving has finished.
        awaitMain { shop.screen !is CustomerAddressFragment }

        // A new host activity is opened, so the values must come back from the shop and not from
        // the form that was just left.
        val again = openAddress()
        assertEquals("Sendlinger Straße", again.field(R.id.til_street).text.toString())
        assertEquals("5", again.field(R.id.til_house_number).text.toString())
    }
}
