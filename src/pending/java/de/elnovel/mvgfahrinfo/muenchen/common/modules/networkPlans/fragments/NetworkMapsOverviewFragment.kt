/*
 * Shows the network plans held in the plan store as a sorted list, where the user can open a plan,
 * delete a downloaded plan from a context menu, or start a help tour. onCreate gets the store,
 * starts a sync, sends a messages-update broadcast and registers the tour handler. onCreateView
 * then builds the list through updateAdapter. While the fragment is resumed, one broadcast
 * receiver listens for plan download, download-failure and refresh messages. It calls
 * notifyDataSetChanged, and the adapter's observer answers that by rebuilding the whole adapter
 * from the store. The items list is recomputed on every read, so menu positions refer to a freshly
 * sorted copy.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.networkPlans.fragments

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.DataSetObserver
import android.os.Bundle
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import core.services.ServiceLocator
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity
import de.elnovel.mvgfahrinfo.muenchen.common.general.fragments.BaseFragment
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TourGuideSequenceHandler
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Tracker
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.dialogs.DialogButton
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.dialogs.MessageDialog
import de.elnovel.mvgfahrinfo.muenchen.common.modules.networkPlans.data.sync.NetworkPlanSync
import de.elnovel.mvgfahrinfo.muenchen.common.modules.networkPlans.store.NetworkPlanStore
import de.elnovel.mvgfahrinfo.muenchen.common.modules.networkPlans.model.NetworkPlan
import de.elnovel.mvgfahrinfo.muenchen.navigation.MapNavigator
import java.util.ArrayList
import java.util.Comparator

class NetworkMapsOverviewFragment : BaseFragment() {

    private var planStore: NetworkPlanStore? = null
    private var rootView: View? = null
    private var listView: ListView? = null
    private var adapter: NetworkPlanAdapter? = null
    private var receiver: BroadcastReceiver? = null
    private var dialogShown = false
    private lateinit var tourGuideSequenceHandler : TourGuideSequenceHandler

    /**
     * Built anew on each access from planStore, which must be non-null, so it may only be read
     * between onCreate and onDestroy. The list is empty when the store has no plans or the
     * fragment has no activity.
     */
    private val items: ArrayList<NetworkPlanAdapter.NetworkPlanItem>
        get() {
            val items = ArrayList<NetworkPlanAdapter.NetworkPlanItem>()
            val plans = planStore!!.plans
            if (plans.isNotEmpty() && activity != null) {
                for (plan in plans) {
                    val onClickListener = PlanClickListener(plan, activity!!)
                    items.add(NetworkPlanAdapter.NetworkPlanItem(plan, onClickListener))
                }
            }
            // An update takes over the sort index of the plan it replaces
            for (itemI in items) {
                if (!itemI.plan.isUpdate) {
                    continue
                }
                // Removing UPDATE_SUFFIX from an update's id gives the id of its base plan. Only a
                // non-update plan with exactly that id lends its sortIndex.
                val relatedId = itemI.plan.planId.replace(NetworkPlan.UPDATE_SUFFIX, "")
                for (itemJ in items) {
                    if (itemJ.plan.planId == relatedId && !itemJ.plan.isUpdate) {
                        itemI.plan.sortIndex = itemJ.plan.sortIndex
                        break
                    }
                }
            }
            // The sort runs after the index copy, so an update lands right after the plan it
            // replaces.
            items.sortWith(PlanComparator)
            return items
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        planStore = ServiceLocator.instance.networkPlanStore()
        NetworkPlanSync.sync()
        if (activity != null) {
            (activity!!).sendBroadcast(Intent("de.elnovel.mvgfahrinfo.muenchen.CurrentMessagesUpdate"))
        }
        tourGuideSequenceHandler = TourGuideSequenceHandler(activity!!)
        if (activity is BaseFragmentActivity) {
            val baseActivity = activity as BaseFragmentActivity
            baseActivity.registerTourGuideHandler(tourGuideSequenceHandler)
        }
        setHasOptionsMenu(true)
        Tracker.instance.track("network_plans_list")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.networkmaps_fragment, null)
        listView = rootView!!.findViewById<View>(R.id.netplans_list) as ListView
        registerForContextMenu(listView!!)
        updateAdapter()
        return rootView
    }

    private fun updateAdapter() {
        val items = items
        // dialogShown keeps the no-internet dialog to one showing per fragment instance, even
        // though updateAdapter runs again on every data change.
        if (items.isEmpty() && !dialogShown) {
            dialogShown = true
            MessageDialog(activity!!).showDialog(getString(R.string.netplans_new_netplans_no_internet), DialogButton.neutral(getString(R.string.ok)))
        }
        val downloadablePlans = ArrayList<NetworkPlan>()
        for (item in items) {
            if (item.plan.updateablePlanFileSize > 0) {
                downloadablePlans.add(item.plan)
            }
        }
        // A new adapter is built each time, and the field is repointed at it, so later
        // notifications reach the newest adapter.
        adapter = NetworkPlanAdapter(activity!!, items, tourGuideSequenceHandler)
        // Each change rebuilds items and the adapter from the store. Calling notifyDataSetChanged
        // is therefore how store changes reach the screen.
        adapter!!.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() {
                updateAdapter()
            }
        })
        listView!!.adapter = adapter
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        val info = item.menuInfo as AdapterView.AdapterContextMenuInfo
        when (item.itemId) {
            R.id.delete -> {
                // The index assumes the recomputed, sorted list has the same order as the rows
                // shown, which holds only if the store has not changed since the menu opened.
                val selectedItem = items[info.position]
                val repository = ServiceLocator.instance
                val plan = repository.networkPlanStore().find(selectedItem.plan.planId)
                if (plan != null) {
                    // Deleting marks the plan as downloadable again. For example, a plan with
                    // fileSize 2000000 ends up with updateablePlanFileSize 2000000 and fileSize 0,
                    // and its image bytes are cleared. Any pending update copy of the plan is
                    // removed as well.
                    plan.image = ByteArray(0)
                    plan.updateablePlanFileSize = plan.fileSize
                    plan.fileSize = 0L
                    repository.networkPlanStore().save(plan)
                    repository.networkPlanStore().remove(plan.planId + NetworkPlan.UPDATE_SUFFIX)
                }
                NetworkPlanSync.sync()
                if (activity != null) {
                    (activity!!).sendBroadcast(Intent("de.elnovel.mvgfahrinfo.muenchen.CurrentMessagesUpdate"))
                }
                // This triggers the observer, which rebuilds the list from the store that was just
                // saved.
                adapter!!.notifyDataSetChanged()
                return true
            }
            else -> return super.onContextItemSelected(item)
        }
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        if (v.id == R.id.netplans_list) {
            val items = items
            val info = menuInfo as AdapterView.AdapterContextMenuInfo
            // A position outside the fresh list yields no menu at all.
            if (info.position < 0 || info.position >= items.size) {
                return
            } else {
                val item = items[info.position]
                val inflater = activity?.menuInflater ?: return
                // The delete menu is offered only for plans whose file has been downloaded,
                // meaning fileSize is greater than 0.
                if (item.plan.fileSize > 0) {
                    inflater.inflate(R.menu.menu_networkplans_context, menu)
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_networkplans, menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this point the items getter would fail on planStore!!.
        planStore = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_help -> {
                tourGuideSequenceHandler.show()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        if (activity != null) {
            // This unregisters the single receiver that onResume registered, so broadcasts do not
            // reach a paused fragment.
            activity!!.unregisterReceiver(receiver)
        }
        receiver = null
    }

    override fun onResume() {
        super.onResume()
        // One receiver serves all three filters. Every message it gets simply refreshes the list
        // through the adapter observer.
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (adapter != null) {
                    adapter!!.notifyDataSetChanged()
                }
            }
        }
        // This refreshes once on resume, covering changes that happened while the receiver was
        // unregistered.
        if (adapter != null) {
            adapter!!.notifyDataSetChanged()
        }
        if (activity != null) {
            activity!!.registerReceiver(receiver, netplanDownloadedFilter)
        }
        if (activity != null) {
            activity!!.registerReceiver(receiver, netplanDownloadFailedFilter)
        }
        if (activity != null) {
            activity!!.registerReceiver(receiver, netplansRefreshedFilter)
        }
    }

    /**
     * Plans flagged isNewDownloadablePlan sort after all others. Within each group plans sort by
     * ascending sortIndex, and when the index is equal a base plan comes before its update. For
     * example, a base plan with index 3 and its update, which copied index 3, appear as base, then
     * update.
     */
    private object PlanComparator : Comparator<NetworkPlanAdapter.NetworkPlanItem> {

        override fun compare(x: NetworkPlanAdapter.NetworkPlanItem, y: NetworkPlanAdapter.NetworkPlanItem): Int {
            if (x.plan.isNewDownloadablePlan && !y.plan.isNewDownloadablePlan) return 1
            else if (!x.plan.isNewDownloadablePlan && y.plan.isNewDownloadablePlan) return -1
            if (x.plan.sortIndex > y.plan.sortIndex) return 1
            if (x.plan.sortIndex < y.plan.sortIndex) return -1
            if (x.plan.isUpdate && !y.plan.isUpdate) return 1
            return if (!x.plan.isUpdate && y.plan.isUpdate) -1 else 0
        }
    }

    /**
     * Opens the plan through MapNavigator with fixed scale and maximum width and height values,
     * and tracks each opening under the plan's id.
     */
    private class PlanClickListener(private val plan: NetworkPlan, private val activity: Activity) : View.OnClickListener {
        private val scale = 0.8f
        private val maxWidth = 1500f
        private val maxHeight = 1300f

        override fun onClick(v: View) {
            Tracker.instance.track("network_plan/" + plan.planId)
            MapNavigator.instance.openPlan(plan.planId, scale, maxWidth, maxHeight, activity)
        }
    }

    companion object {
        /**
         * These action strings must match the ones the download and sync code broadcast, or the
         * list will not refresh.
         */
        private val netplanDownloadedFilter = IntentFilter("de.elnovel.mvgfahrinfo.muenchen.messages.NetplanDownloaded")
        private val netplanDownloadFailedFilter = IntentFilter("de.elnovel.mvgfahrinfo.muenchen.messages.NetplanDownloadFailed")
        private val netplansRefreshedFilter = IntentFilter("de.elnovel.mvgfahrinfo.muenchen.messages.NetplansRefreshed")
    }
}
