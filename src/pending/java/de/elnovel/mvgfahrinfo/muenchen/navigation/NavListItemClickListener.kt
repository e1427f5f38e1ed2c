/*
 * Turns a tap on a drawer list entry into navigation. onItemClick looks up the NavListItem at the
 * tapped position and passes it to the abstract navigate, which subclasses implement.
 * showTickeosScreen is a shared helper for those subclasses. It compares the item's
 * html5NavigationId with the PAGE_ constants and starts the matching EmsActionBuilder screen. It
 * then closes the drawer fragment when one is given and records a screen event. For the tickets
 * page it may first show a notice dialog, and it opens the dashboard only after OK is pressed.
 */
package de.elnovel.mvgfahrinfo.muenchen.navigation

import android.content.Context
import android.content.DialogInterface
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView

import androidx.core.text.HtmlCompat
import androidx.drawerlayout.widget.DrawerLayout

import de.rendavia.ems.DrawerFragmentFunctions
import de.rendavia.ems.EmsActionBuilder
import de.rendavia.ems.EmsLibrary
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.EventTracker
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.dialog.DialogButton
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.dialog.StyledDialog
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.PreferencesRepository

import java.util.Calendar
import java.util.Date

/**
 * ItemClickListener must implement the logic to navigate to right screen
 */
abstract class NavListItemClickListener(
    protected val context: Context,
    protected val drawerList: ListView,
    var drawerLayout: DrawerLayout?
) :
AdapterView.OnItemClickListener {

    /**
     * The adapter is read from drawerList, not from parent, so position must index that list's
     * adapter.
     */
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // The adapter entry must be a NavListItem, and the listener's stored context, not the
        // view's, is passed to navigate.
        val item = drawerList.adapter.getItem(position) as NavListItem ?: throw IllegalArgumentException("No nav list item exists")
        navigate(context, item)
    }

    /**
     * Called in [NavListItemClickListener.onItemClick]
     */
    protected abstract fun navigate(context: Context?, navListItem: NavListItem)

    /**
     * Values matched against NavListItem.html5NavigationId in showTickeosScreen; an id that
     * matches none of them falls to the last else branch.
     */
    companion object {
        protected val PAGE_TICKET_BALANCE = "ticketbalance"
        protected val PAGE_PRODUCTS = "products"
        protected val PAGE_MY_TICKETS = "mytickets"
        protected val PAGE_INFO = "info"
        protected val PAGE_LOGIN = "login"
    }

    /**
     * Open the Ems Framework
     */
    protected fun showTickeosScreen(context: Context, navListItem: NavListItem, drawerFragmentForMobileShop: NavigationDrawerFragmentForMobileShop?) {
        // Entered for the info id, or for the login id while a user is logged in, so a logged-in
        // login tap shows the account instead. Example: the info id with nobody logged in skips
        // the account branch below and opens login.
        if (PAGE_INFO == navListItem.html5NavigationId || (PAGE_LOGIN == navListItem.html5NavigationId && EmsLibrary.getShared().isLoggedIn)) {
            val shared = EmsLibrary.getShared()
            if (shared.isLoggedIn) {
                // open account
                EmsActionBuilder()
                    .myAccount()
                    .startActivity(context)
                if (drawerFragmentForMobileShop != null) {
                    DrawerFragmentFunctions.closeDrawer(drawerFragmentForMobileShop)
                }
                // Returning here keeps the login start below from also running.
                return
            }
            // open login
            EmsActionBuilder()
                .login()
                .startActivity(context)
            if (drawerFragmentForMobileShop != null) {
                DrawerFragmentFunctions.closeDrawer(drawerFragmentForMobileShop)
            }
        } else if (PAGE_LOGIN == navListItem.html5NavigationId) {
            // open login
            EmsActionBuilder()
                .login()
                .startActivity(context)
            if (drawerFragmentForMobileShop != null) {
                DrawerFragmentFunctions.closeDrawer(drawerFragmentForMobileShop)
            }
            EventTracker.trackScreen("tickeos_login")
        } else if (PAGE_PRODUCTS == navListItem.html5NavigationId) {
            EmsActionBuilder()
                .dashboard()
                .startActivity(context)
            if (drawerFragmentForMobileShop != null) {
                DrawerFragmentFunctions.closeDrawer(drawerFragmentForMobileShop)
            }
            EventTracker.trackScreen("tickeos_products")
        } else if (PAGE_MY_TICKETS == navListItem.html5NavigationId) {
            // The switch date comes from preferences; the notice window runs from that date until
            // ten days after it.
            val tariffSwitchDate = PreferencesRepository.getTariffReformTariffSwitchDate(context)
            // check, if tariff-reform has already started
            val isTariffReformStarted = tariffSwitchDate.before(Date())

            // check, if the 10 day notice/popup for the tsr-favorites has already been shown
            val smartTicketsFavoritesNoticeRemoved = PreferencesRepository.isTSRFavsNoticeRemoved(context)

            // show tsr favorites info (indroduction) dialog
            // calculate date offset for the notice display end
            val cal = Calendar.getInstance()
            cal.time = tariffSwitchDate
            // Example: a switch date of the 1st gives an end of the 11th. On the 5th all three
            // checks pass and the dialog shows; on the 12th afterNoticeDisplayEnd is true and the
            // dashboard opens directly.
            cal.add(Calendar.DAY_OF_YEAR, 10)
            val afterNoticeDisplayEnd = cal.time.before(Date())
            // All three must hold: the reform has started, the notice has not been turned off, and
            // the ten-day window is not yet over.
            if ((isTariffReformStarted && !smartTicketsFavoritesNoticeRemoved && !afterNoticeDisplayEnd)) {
                val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val view = inflater.inflate(R.layout.tsr_favs_notice_dialog, null)
                val disableNoticeCheckbox = view.findViewById<View>(R.id.disableNoticeCheckbox) as CheckBox
                val dialogDescriptionTextView = view.findViewById<View>(R.id.description) as TextView
                val str = context.getString(R.string.ticket_list_tsr_favorites_notice_popup)
                // The string is parsed as HTML, and LinkMovementMethod makes its links tappable.
                dialogDescriptionTextView.text = HtmlCompat.fromHtml(str, 0)
                dialogDescriptionTextView.movementMethod = LinkMovementMethod.getInstance()
                val dialog = StyledDialog(context)
                val buttonOkClickListener: DialogInterface.OnClickListener = object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) { // write disable-notice entry in shared-preferences
                        // The flag is stored only when the box is ticked; otherwise the notice
                        // appears again on the next tap while the window lasts.
                        if (disableNoticeCheckbox.isChecked) {
                            PreferencesRepository.commitTSRFavsNoticeRemoved(context, true)
                        }
                        // Opening the dashboard, closing the drawer and tracking run only from the
                        // OK click, so they wait until the user confirms.
                        EmsActionBuilder() // open dashboard on Tickeos side
                            .dashboard()
                            .startActivity(context)
                        if (drawerFragmentForMobileShop != null) {
                            DrawerFragmentFunctions.closeDrawer(drawerFragmentForMobileShop)
                        }
                        EventTracker.trackScreen("tickeos_tickets")
                    }
                }
                val ok = context.getString(R.string.ok)
                val dialogButtons: Array<DialogButton> = arrayOf<DialogButton>(DialogButton.positive(ok, buttonOkClickListener))
                // Spreads the array into the vararg parameter; OK is the only button.
                dialog.showDialog(view, *dialogButtons)
            } else {
                // Same steps as the OK handler, run at once when no notice is due.
                EmsActionBuilder() // open dashboard on Tickeos side
                    .dashboard()
                    .startActivity(context)
                if (drawerFragmentForMobileShop != null) {
                    DrawerFragmentFunctions.closeDrawer(drawerFragmentForMobileShop)
                }
                EventTracker.trackScreen("tickeos_tickets")
            }
        } else if (PAGE_TICKET_BALANCE == navListItem.html5NavigationId) {
            EmsActionBuilder()
                .myAccount()
                .startActivity(context)
            if (drawerFragmentForMobileShop != null) {
                DrawerFragmentFunctions.closeDrawer(drawerFragmentForMobileShop)
            }
            EventTracker.trackScreen("tickeos_balance")
        } else {
            // Any other id starts no screen and only records this event.
            EventTracker.trackScreen("tickeos_balance")
        }
    }
}
