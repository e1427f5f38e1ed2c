/*
 * Builds the drawer menu rows from the navigation_items_config string array, then appends the
 * caller-supplied items. readItems runs at construction and again on every
 * notifyDataSetInvalidated, so the list reflects the current preferences. getView renders row 0 as
 * a login row and every other row as a header or an entry with an optional badge.
 */
package de.elnovel.mvgfahrinfo.muenchen.navigation

import android.app.Application
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import de.rendavia.ems.EmsLibrary
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.PreferencesRepository

import org.apache.commons.lang3.StringUtils

import timber.log.Timber

/**
 * Used to create the navigation menu list
 *
 */
class NavListAdapter(private val context: Context, private val application: Application, private val additionalNavListItems: ArrayList<NavListItem>) : BaseAdapter() {

    private var navListItems: ArrayList<NavListItem>? = null
    /**
     * Points to the same list as navListItems; getLoginEntry reads its first title for the
     * logged-out text.
     */
    private var configuredListItems: ArrayList<NavListItem>? = null
    private var username: String? = null


    init {
        readItems(context, application, additionalNavListItems)
    }

    /**
     * Items are rebuilt before the superclass notifies observers, so a changed whats-new
     * preference shows up on the next redraw.
     */
    override fun notifyDataSetInvalidated() {
        readItems(context, application, additionalNavListItems)
        super.notifyDataSetInvalidated()
    }

    private fun readItems(context: Context, application: Application, additionalNavListItems: ArrayList<NavListItem>) {
        val configuredNavItems = application.resources.getStringArray(R.array.navigation_items_config)





        val tmpList = ArrayList<NavListItem>()
        for (s in configuredNavItems) {
            Timber.d("Navigation Config String: $s")
            // A config string starting with "_" becomes a header, e.g. "_Section" yields title
            // "Section".
            val isHeader = s.startsWith(HEADER_INDICATOR)
            // Trailing empty pieces are dropped, so "a|b||" splits to ["a","b"].
            val split = s.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val title = if (isHeader) split[0].substring(HEADER_INDICATOR.length) else split[0]

            var icon: String? = null
            var html5NavigationId: String? = null
            var isMobileShop: String? = null

            // Entry strings carry four pipe-separated fields: title, icon, navigation id and a
            // mobile-shop flag, e.g. "Title|X|ID|true".
            if (!isHeader && split.size > 1) {
                icon = split[1]
                html5NavigationId = split[2]
                isMobileShop = split[3]
            }

            // Prüfen ob das Element angezeigt werden soll
            if (StringUtils.isNotBlank(html5NavigationId) && html5NavigationId == NAV_ITEM_WHATS_NEW && !PreferencesRepository.isWhatsNewDisplayableInNavigation(context)) {
                // Not visible!
            } else {
                // parseBoolean yields true only for "true" ignoring case, and false for null, so
                // headers are never mobile-shop items.
                tmpList.add(NavListItem(title, icon, html5NavigationId, java.lang.Boolean.parseBoolean(isMobileShop), isHeader))
            }
        }

        // Additional items always come after the configured ones, in the caller's order.
        tmpList.addAll(additionalNavListItems)
        navListItems = tmpList
        configuredListItems = tmpList
    }

    override fun getCount(): Int {
        return navListItems!!.size
    }

    override fun getItem(position: Int): Any {
        return navListItems!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val mInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val rowView: View
        val listItem = navListItems!![position]


        // Position 0 is always drawn as the login row, whatever the first item holds.
        if (position == LOGIN_ITEM_POSITION) {
            return getLoginEntry(mInflater)
        }
        if (listItem.isHeader) {
            rowView = mInflater.inflate(R.layout.nav_listitem_header, null)
        } else {
            rowView = mInflater.inflate(R.layout.nav_listitem_entry, null)
            val icon = rowView.findViewById<View>(R.id.fonticon) as TextView
            icon.text = listItem.icon
        }
        val title = rowView.findViewById<View>(R.id.title) as TextView
        title.text = listItem.title

        val badge = rowView.findViewById<TextView>(R.id.badge)
        if (listItem.badge != null) {
            badge.text = listItem.badge
            badge.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so titles stay aligned across
            // rows.
            badge.visibility = View.INVISIBLE
        }
        return rowView
    }

    private fun getLoginEntry(mInflater: LayoutInflater): View {

        val rowView: View = mInflater.inflate(R.layout.nav_listitem_login, null)

        val title = rowView.findViewById<View>(R.id.title) as TextView
        val emsLibrary = EmsLibrary
            .getShared()

        // Logged in shows the customer's email at 14sp, otherwise the first configured title at
        // 18sp.
        if (emsLibrary.isLoggedIn) {

            val shared = EmsLibrary.getShared()
            val customer = shared!!.customer

            val email = customer!!.emailAddress
            title.textSize = 14f
            title.text = email

        } else {
            title.textSize = 18f
            title.text = configuredListItems!![0].title
        }
        return rowView
    }

    companion object {

        /** Position of the Login Row in the Navigation List  */
        private const val LOGIN_ITEM_POSITION = 0

        /** Special Prefix for List Entries that are section headers  */
        private var HEADER_INDICATOR = "_"

        /** Special html5navigation entry string that renders if the user has a whatsnew entry available  */
        var NAV_ITEM_WHATS_NEW = "WHATS_NEW"
            /**
             * Only this class can reassign it; other code reads it to recognise the whats-new
             * entry.
             */
            private set
    }
}
