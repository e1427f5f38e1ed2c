/*
 * Hosts the navigation drawer's list as a fragment and opens or closes the activity's
 * DrawerLayout. onCreate reads the app version text and registers a receiver for drawer message
 * updates. onCreateView inflates the list, fills in the version, looks up the drawer views in the
 * activity layout, and attaches the adapter and click listener. Each broadcast and each onResume
 * refreshes the adapter so badges redraw. The receiver is unregistered and cleared in onPause and
 * set up again in onResume when the field is cleared.
 */
package de.elnovel.mvgfahrinfo.muenchen.navigation

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment

import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Actions
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App

/**
 * openDrawer needs onCreateView to have run first, while closeDrawer and isDrawerOpen do nothing
 * or give false as long as drawerLayout is still null.
 */
class NavigationDrawerFragmentForMobileShop : Fragment() {

    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    private lateinit var drawerToggle: ActionBarDrawerToggle

    /**
     * Null until onCreateView finds it in the activity layout.
     */
    private var drawerLayout: DrawerLayout? = null
    private var drawerListView: ListView? = null
    /**
     * A reference to the fragment view that shall be hidden when the drawer is opened
     *
     */
    private var fragmentContainerView: View? = null

    private var actionBarTitleText: String? = null
    private var appVersionTextView: TextView? = null
    private var appVersionDescription: String? = null
    private var navDrawerLayout: View? = null

    // if we have attached a receiver to receive BroadcastIntents
    private var badgeStateBroadcastReceiver: BroadcastReceiver? = null

    /**
     * Indicates whether the drawer is visible or hidden
     *
     */
    val isDrawerOpen: Boolean
        get() {
            // False before onCreateView. Once drawerLayout is set, fragmentContainerView must also
            // be non-null or the !! throws.
            return if (drawerLayout != null && drawerLayout!!.isDrawerOpen(fragmentContainerView!!)) {
                true
            } else
                false
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Needs an attached activity whose application is App; the description is kept so
        // onCreateView can show it.
        val appInstance = activity!!.application as App
        appVersionDescription = appInstance.describeAppVersion()

        //create receiver to update the badges
        registerBadgeStateBroadcastReceiver()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        navDrawerLayout = inflater.inflate(R.layout.nav_drawer_fragment,
                container, false)
        appVersionTextView = navDrawerLayout!!.findViewById<View>(R.id.app_version) as TextView
        appVersionTextView!!.text = appVersionDescription
        // Looked up in the activity layout, not in the inflated view. That layout must contain
        // R.id.navigation_drawer and R.id.drawer_layout.
        fragmentContainerView = activity!!.findViewById(
                R.id.navigation_drawer)
        drawerLayout = activity!!.findViewById(R.id.drawer_layout)
        drawerListView = navDrawerLayout!!.findViewById<View>(R.id.left_drawer) as ListView
        // The adapter starts with an empty item list.
        drawerListView!!.setAdapter(NavListAdapter(activity!!, activity!!.application, ArrayList<de.elnovel.mvgfahrinfo.muenchen.navigation.NavListItem>()))
        // The listener is given this fragment so it can close the drawer after a tap.
        drawerListView!!.setOnItemClickListener(FahrinfoNavListItemClickListenerForMobileShop(activity!!, drawerListView!!, drawerLayout, fragmentContainerView, this))
        return navDrawerLayout
    }

    /**
     * Closes the navigation drawer (if open) or opens it.
     *
     */
    fun toggleNavigationDrawer() {
        val activity = activity
        if (activity is BaseFragmentActivity) {
            // While the activity's tour guide sequence runs, toggling does nothing.
            if (activity.tourGuideSequenceHandlerIsActive()) {
                return
            }
        }
        if (isDrawerOpen) {
            closeDrawer()
        } else {
            openDrawer()
        }
    }

    override fun onResume() {
        super.onResume()
        // Redraws the list rows so badge counts are current after returning to the screen.
        if (drawerListView != null && drawerListView!!.adapter != null) {
            (drawerListView!!.adapter as NavListAdapter).notifyDataSetChanged()
        }
        // Each resume starts with the drawer closed.
        closeDrawer()
        // onPause clears the field, so this registers again only after a pause; after onCreate the
        // field is already set.
        if (badgeStateBroadcastReceiver == null) {
            registerBadgeStateBroadcastReceiver()
        }
    }

    override fun onPause() {
        super.onPause()
        if (badgeStateBroadcastReceiver != null) {
            if (activity != null) {
                activity!!.unregisterReceiver(badgeStateBroadcastReceiver)
            }
            // Clearing the field marks the receiver as gone so that onResume creates a new one.
            badgeStateBroadcastReceiver = null
        }
    }

    fun registerBadgeStateBroadcastReceiver() {
        badgeStateBroadcastReceiver = object : BroadcastReceiver() {
            // Runs for each Actions.Drawer.CURRENT_MESSAGES_UPDATE broadcast.
            override fun onReceive(context: Context, intent: Intent) {
                // update nav list view to get latest updates of the badges
                if (drawerListView != null && drawerListView!!.adapter != null) {
                    (drawerListView!!.adapter as NavListAdapter).notifyDataSetChanged()
                }
            }
        }
        // Without an activity the receiver object is kept in the field but not registered.
        if (activity != null) {
            activity!!.registerReceiver(badgeStateBroadcastReceiver,
                    IntentFilter(Actions.Drawer.CURRENT_MESSAGES_UPDATE))
        }
    }

    fun openDrawer() {
        // Throws if called before onCreateView has set drawerLayout.
        drawerLayout!!.openDrawer(fragmentContainerView!!)
    }

    fun closeDrawer() {
        // Does nothing until onCreateView has set drawerLayout.
        if (drawerLayout == null) return
        drawerLayout!!.closeDrawer(fragmentContainerView!!)
    }

    companion object {

        private val HOME_BUTTON_ANIMATION_DURATION_MS = 300L

        private val HOME_BUTTON_ANIMATION_DURATION_OFFSET_X = 40
        private val TAG = NavigationDrawerFragmentForMobileShop::class.java.name

        /**
         * Positions of the messages and network maps entries in the navigation list
         */
        val MESSAGES_INDEX_IN_NAVIGATION = 3
        val NETWORK_MAPS_INDEX_IN_NAVIGATION = 4
    }
}
