/*
 * Shows tickets in tabs, one tab per ticket group, for either a chosen trip connection or a
 * station. onCreate settles the state: it starts from the repository's ticket list and narrows it
 * to a cached connection's ticket IDs, or in aggregate mode filters it by the tariff reform switch
 * date. onCreateView reads that state to build a TabHost whose per-tab content factories each
 * create a TicketListAdapter. The last active tab is read from and written to
 * PreferencesRepository, and the help menu item toggles the tour guide tooltips registered on the
 * tab bar. onCreate must run before onCreateView, since the view code reads the fields it sets.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.tickets.fragments

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TabHost
import android.widget.TextView

import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity
import de.elnovel.mvgfahrinfo.muenchen.common.general.fragments.BaseFragment
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.repositories.RepositoryProvider
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.EventTracker
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TourGuideSequenceHandler
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.PreferencesRepository
import de.elnovel.mvgfahrinfo.muenchen.common.modules.tickets.adapter.TicketListAdapter
import de.elnovel.mvgfahrinfo.muenchen.common.modules.tickets.model.Ticket
import de.elnovel.mvgfahrinfo.muenchen.common.modules.tickets.model.TicketList
import de.elnovel.mvgfahrinfo.muenchen.common.modules.tickets.util.AnimatedTabHostListener
import de.elnovel.mvgfahrinfo.muenchen.common.modules.tickets.util.TicketUtils
import de.elnovel.mvgfahrinfo.muenchen.navigation.Navigator
import de.elnovel.mvgfahrinfo.muenchen.navigation.Screen
import de.elnovel.mvgfahrinfo.muenchen.trip.model.Connection

import java.util.Date

import tourguide.tourguide.Overlay

class TicketListFragment : BaseFragment() {

    /**
     * Set only when a selected connection is found in the app's parcelable cache; while null, ring
     * sufficiency is false and the IsarCard flag is ignored when filtering tab tickets.
     */
    private var connection: Connection? = null
    /**
     * Null means "now": every reader substitutes a fresh Date().
     */
    internal var tripDate: Date? = null
    internal var departureStation: Location? = null
    /**
     * True when the arguments carry a Trip.STATION parcelable; it switches from connection-based
     * narrowing to tariff-date filtering.
     */
    internal var aggregateTickets = false
    /**
     * Read from the repository when the fragment is constructed; onCreate replaces it with new
     * TicketList instances rather than changing this one.
     */
    private var ticketList = RepositoryProvider.getTicketRepository().get()
    private var onTabChangedListener: AnimatedTabHostListener? = null
    private var tourGuideSequenceHandler: TourGuideSequenceHandler? = null

    private var currencyPattern: String? = null

    override fun screen(): Screen {
        return Screen.TICKETLIST
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currencyPattern = getString(R.string.currency_pattern)
        val tr = arguments
        if (tr != null) {
            val depStatArg = arguments!!.getParcelable<Parcelable>(Navigator.BundleKey.Trip.STATION)
            if (depStatArg != null) {
                departureStation = arguments!!.getParcelable(Navigator.BundleKey.Departures.STATION)
                aggregateTickets = true
                val timestamp = arguments!!.getLong(Navigator.BundleKey.Trip.TRIP_DATE)
                // getLong returns 0 when the key is absent, so 0 leaves tripDate null and later
                // code falls back to the current date.
                if (timestamp != 0L) {
                    tripDate = Date(timestamp)
                }
            }
        }
        // The connection path runs only when no departure station was set above, so in aggregate
        // mode with a station it is skipped.
        if (arguments != null
                && (app as App).pullFromParcelableCache(Navigator.BundleKey.Trip.SELECTED_CONNECTION) != null
                && departureStation == null) {
            connection = (app as App).pullFromParcelableCache(Navigator.BundleKey.Trip.SELECTED_CONNECTION) as Connection?
            if (departureStation == null) {
                departureStation = connection!!.firstStation
            }
            // A found connection overrides any trip date taken from the arguments with its own
            // departure time.
            tripDate = connection?.departure
            // Only outside aggregate mode is the list narrowed to the connection's ticket IDs;
            // when efaTicketIDs is null the full repository list stays.
            if (!aggregateTickets) {
                if (connection!!.efaTicketIDs != null) {
                    val filteredTickets = TicketUtils.findTickets(connection!!.efaTicketIDs!!, ticketList)
                    ticketList = TicketList()
                    ticketList.allTickets = filteredTickets
                }
            }
        }

        // The flag passed on is true when the switch date lies before the trip date (or now), so
        // the filter chooses between pre- and post-reform tickets from that single comparison.
        if (aggregateTickets) {
            val currentDate = if (tripDate == null) Date() else tripDate!!
            val tariffReformDate = PreferencesRepository.getTariffReformTariffSwitchDate(activity!!)
            val currentTime = tariffReformDate.before(currentDate)
            val filteredTickets = TicketUtils.filterTicketsPrePostTSR(ticketList.allTickets, currentTime)
            ticketList = TicketList()
            ticketList.allTickets = filteredTickets
        }

        // The same handler is handed to a BaseFragmentActivity host, so the activity and this
        // fragment work on one tooltip sequence.
        tourGuideSequenceHandler = TourGuideSequenceHandler(activity!!)
        if (activity is BaseFragmentActivity) {
            (activity as BaseFragmentActivity).tourGuideSequenceHandler = tourGuideSequenceHandler!!
        }
        setHasOptionsMenu(true)
        EventTracker.trackScreen("ticketlist")
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_station_overview, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The help item is reported as handled even if no handler exists; other items fall through
        // to the base class.
        return if (item.itemId == R.id.action_help) {
            if (tourGuideSequenceHandler != null) {
                tourGuideSequenceHandler!!.toggle()
            }
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.ticketlist_fragment, container, false)
        val tabHost = view!!.findViewById<TabHost>(R.id.ticketlist_tab_host)
        // setup() must be called before tabs are added to a TabHost inflated from a layout, or
        // addTab fails.
        tabHost.setup()

        tourGuideSequenceHandler?.addToolTip(tabHost.tabWidget, getString(R.string.tourguide_hint50), Overlay.Style.ROUNDED_RECTANGLE)

        val cardOptions = PreferencesRepository.getIsarCardOptions(activity!!)
        val tariffReformDate = PreferencesRepository.getTariffReformTariffSwitchDate(activity!!)
        val currentDate = if (tripDate == null) Date() else tripDate!!
        // Repeats the tariff comparison from onCreate; with no trip date, "now" is taken again
        // here, so it can differ slightly from the onCreate value.
        val isPastTariffReform = tariffReformDate.before(currentDate)
        val hasIsarCard = TicketUtils.hasIsarCard(cardOptions, isPastTariffReform)

        val hasAnschlussticket = TicketUtils.hasAnschlussticket(ticketList.allTickets)
        // Without a connection there is nothing to check rings or zones against, so the value is
        // false.
        val ringsAreSufficient = connection != null && TicketUtils.ringsOrZonesAreSufficient(hasAnschlussticket, connection!!, cardOptions, isPastTariffReform)

        val tabSpecGroups = TicketList.getGroups()
        for (group in tabSpecGroups) {
            val tabSpec = tabHost.newTabSpec(group.name)

            // Filter tickets for tab
            val ticketGroup = Ticket.Group.valueOf(group.name.toUpperCase())
            // The tab's tickets are computed now, while tabs are built, and captured by the
            // content factory below; the IsarCard flag only counts when a connection exists.
            val ticketsForTab = ticketList.getTickets(ticketGroup, hasIsarCard && connection != null, aggregateTickets, isPastTariffReform, activity!!)

            tabSpec.setContent(object : TabHost.TabContentFactory {

                // The TabHost calls this when the tab's content is first needed, so each tab's
                // list and adapter are built lazily.
                override fun createTabContent(tag: String): View {
                    val tabContentView = layoutInflater.inflate(R.layout.ticketlist_tab_layout, tabHost.tabContentView, false)

                    val ticketListTabHeader = tabContentView.findViewById<TextView>(R.id.ticketlist_tab_title)
                    ticketListTabHeader.text = context!!.getString(group.getTitleResId())

                    val ticketListTabTicketList = tabContentView.findViewById<ListView>(R.id.ticketlist_tab_ticketlist)
                    // The date reaching the adapter is taken at content creation, which can be
                    // later than the tariff comparison above.
                    val date = if (tripDate == null) Date() else tripDate as Date

                    val adapter = TicketListAdapter(activity!!, ticketsForTab, departureStation,
                            aggregateTickets, ringsAreSufficient, cardOptions, date)
                    ticketListTabTicketList.adapter = adapter

                    val ticketListTabGroupExpandButton = tabContentView.findViewById<ImageView>(R.id.ticketlist_tab_expand_button)
                    val ticketListTabGroupInfoTxt = tabContentView.findViewById<TextView>(R.id.ticketlist_tab_info_text)

                    val tabText: String?
                    if (ticketGroup.getInfoTextResId() == 0) {
                        tabText = null
                    } else {
                        tabText = context!!.getString(ticketGroup.getInfoTextResId())
                    }
                    // A group whose info text resource ID is 0 has no text, so its expand button
                    // is hidden and never gets a click listener.
                    if (tabText == null) {
                        ticketListTabGroupExpandButton.visibility = View.GONE
                    } else {
                        ticketListTabGroupInfoTxt.text = tabText
                        ticketListTabGroupExpandButton.setOnClickListener(object : View.OnClickListener {

                            override fun onClick(v: View) {
                                // Expands whenever the info text is not visible, so the first
                                // click shows it if the layout starts it hidden; each click flips
                                // both the icon and the visibility.
                                val toExpand = ticketListTabGroupInfoTxt.visibility != View.VISIBLE
                                ticketListTabGroupExpandButton.setImageResource(if (toExpand) R.drawable.ic_expand_less else R.drawable.ic_expand_more)
                                ticketListTabGroupInfoTxt.visibility = if (toExpand) View.VISIBLE else View.GONE
                            }
                        })
                    }

                    return tabContentView
                }
            })

            // Inflated without a parent; the TabWidget supplies the layout parameters once
            // setIndicator and addTab attach it.
            val tabIndicatorView = LayoutInflater.from(context).inflate(R.layout.ticketlist_tab_indicator_layout, null)

            val tabGroupImg = tabIndicatorView.findViewById<ImageView>(R.id.ticketlist_tab_layout_image_view)
            tabGroupImg.setImageResource(group.getIconResourceId())

            tabSpec.setIndicator(tabIndicatorView)
            tabHost.addTab(tabSpec)
        }

        // set current tab
        val activeTabTag = PreferencesRepository.getActiveTicketListTab(context!!)
        // With no saved tag the TabHost keeps the tab it selected while the tabs were added.
        if (activeTabTag != null) {
            tabHost.setCurrentTabByTag(activeTabTag)
        }
        // remember opened tab

        onTabChangedListener = AnimatedTabHostListener(tabHost)

        // The listener is set only after the saved tab is restored, so neither tab creation nor
        // the restore triggers the animation or rewrites the stored tab.
        tabHost.setOnTabChangedListener(object : TabHost.OnTabChangeListener {

            override fun onTabChanged(tabId: String) {
                if (onTabChangedListener != null) {
                    onTabChangedListener!!.onTabChanged(tabId)
                }
                // Saving the tag on every change lets the next onCreateView reopen the same tab.
                PreferencesRepository.commitActiveTicketListTab(context!!, tabId)
            }
        })

        return view
    }
}
