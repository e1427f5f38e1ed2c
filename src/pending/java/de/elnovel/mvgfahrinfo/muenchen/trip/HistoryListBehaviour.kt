/*
 * Binds a swipeable list of history items to a loader callable, adds a swipe delete action and
 * reloads the list after deletes and clicks. The constructor wires the swipe menu, the adapter and
 * both listeners at once. Every adapter built through createNewHistoryListAdapter carries a
 * HistoryListAdapterObserver, which on a data change reloads the items and installs a fresh
 * adapter. Deletion sends two special trip favourites to WiesnFeature flags and every other item
 * to the history repository. A click listener must be set before the first row click.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.View
import android.widget.AdapterView

import com.baoyz.swipemenulistview.SwipeMenuCreator
import com.baoyz.swipemenulistview.SwipeMenuItem
import com.baoyz.swipemenulistview.SwipeMenuListView

import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.HistoryItem
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.TripHistoryItem
import de.elnovel.mvgfahrinfo.muenchen.common.general.repositories.RepositoryProvider
import de.elnovel.mvgfahrinfo.muenchen.common.modules.features.oktoberfest.WiesnFeature
import de.elnovel.mvgfahrinfo.muenchen.departures.adapter.HistoryListAdapter
import de.elnovel.mvgfahrinfo.muenchen.departures.view.HistoryList

import java.util.concurrent.Callable

import timber.log.Timber

/**
 * This class abstracts the handling of list with historical or favorite items from the repository. The class handles
 * creation, refreshing and deleting of these items. The rendering is delegated to the HistoryListAdapter class.
 */
class HistoryListBehaviour<T : HistoryItem>
/**
 * Creates an instance of this class.<br></br>
 * *Important:* But use the refresh method or onItemClick method to load the list in the Repository.
 *
 * @param swipeMenuListView The SwipeMenuListView where the items are to be shown
 * @param historyList       The items as a renderable list
 * @param context           The context needed for rendering
 */
(private val swipeMenuListView: SwipeMenuListView, private val historyList: HistoryList<T>, private val loadHistoryItemsCallable: Callable<List<HistoryItem>>, private val context: Context) {

    /**
     * Null until setHistoryItemClickedClickListener is called; row clicks dereference it with !!,
     * so a click before that throws a NullPointerException.
     */
    private var historyItemClickedClickListener: HistoryItemClickedClickListener? = null

    init {
        init()
    }

    /**
     * Runs once from the init block, so the menu creator, the adapter and both listeners are in
     * place as soon as the constructor returns.
     */
    private fun init() {
        val creator = SwipeMenuCreator { menu ->
            val openItem = SwipeMenuItem(context)

            openItem.setBackground(ColorDrawable(Color.WHITE))

            val resources = context.resources

            // Converts 50 dp to whole pixels for the current screen; for example, at a density of
            // 2.0 this gives 100 px for the delete button.
            val width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f,
                    resources.displayMetrics).toInt()

            val deleteItem = SwipeMenuItem(context)
            deleteItem.setBackground(R.color.history_item_delete_background)
            deleteItem.setWidth(width)
            deleteItem.setIcon(R.drawable.ic_action_discard)
            // The menu gets this single delete action, so the swipe menu of each row offers only
            // one action.
            menu.addMenuItem(deleteItem)
        }

        swipeMenuListView.setMenuCreator(creator)
        val adapter = createNewHistoryListAdapter(historyList, swipeMenuListView, loadHistoryItemsCallable, context)

        swipeMenuListView.setAdapter(adapter)

        // Looks the row up in whatever adapter is current when the swipe happens, because
        // refreshes keep replacing the adapter set above.
        swipeMenuListView.setOnMenuItemClickListener(SwipeMenuListView.OnMenuItemClickListener { position, menu, index ->
            val historyItem = swipeMenuListView.getAdapter().getItem(position) as HistoryItem
            var deleted: Boolean

            // The two special trip favourites, matched by custom name, are not deleted from the
            // repository; a WiesnFeature flag is set for them instead, and the removal counts as
            // done.
            if (historyItem is TripHistoryItem && WiesnFeature.WIESN_FEATURE_NAME == historyItem.getCustomName()) {
                WiesnFeature.setWiesnFavoriteRemoved(context, true)
                deleted = true
            } else if (historyItem is TripHistoryItem
                    && WiesnFeature.BRING_ME_HOME_FEATURE_NAME == historyItem.getCustomName()) {
                WiesnFeature.setBringMeHomeFavoriteRemoved(context, true)
                deleted = true
            } else {
                // For every other item, the repository reports whether the delete worked; on false
                // the list is not reloaded.
                deleted = RepositoryProvider.getHistoryRepo().delete(historyItem)
            }

            if (deleted) {
                refreshHistoryList(true)
            }
            // Returning false lets the swipe list close the open menu after the action.
            false
        })

        swipeMenuListView.setOnItemClickListener { parent, view, position, id -> historyItemClickedClickListener!!.onItemClick(parent, view, position, id) }
    }

    fun setHistoryItemClickedClickListener(historyItemClickedClickListener: HistoryItemClickedClickListener) {
        this.historyItemClickedClickListener = historyItemClickedClickListener
    }

    /**
     *
     * @param renewStateFromRepo Should the items be read from the Repository
     */
    fun refreshHistoryList(renewStateFromRepo: Boolean) {
        // With false, the loader is not called and a new adapter is built over the items already
        // held.
        if (renewStateFromRepo) {
            try {
                // Unchecked cast of the loaded HistoryItem list to T. If the loader throws, the
                // error is logged and the previous items stay in historyList.
                historyList.renewList(loadHistoryItemsCallable.call() as List<T>)
            } catch (e: Exception) {
                Timber.e(e, "Failed to load current history item in repository.")
            }

        }
        // A fresh adapter, with its own observer, replaces the old one in both cases, so the list
        // view renders again.
        swipeMenuListView.setAdapter(createNewHistoryListAdapter(historyList, swipeMenuListView, loadHistoryItemsCallable, context))
    }

    /**
     * Base for row clicks: marks the clicked item as modified in the repository, reloads the list
     * and then calls the subclass hook.
     */
    abstract class HistoryItemClickedClickListener(val historyListBehaviour: HistoryListBehaviour<*>) {

        fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
            // Reads the item from the adapter before the refresh below replaces that adapter.
            val historyItem = parent.getAdapter().getItem(position) as HistoryItem
            RepositoryProvider.getHistoryRepo().setModified(historyItem)
            historyListBehaviour.refreshHistoryList(true)
            afterHistoryListRefresh(historyItem)
        }

        /**
         * Receives the item that was clicked, once the list has been reloaded.
         */
        abstract fun afterHistoryListRefresh(historyItem: HistoryItem)
    }

    /**
     * Only reloads the list from the loader on click, with no hook afterwards.
     */
    abstract class Demo(val historyListBehaviour: HistoryListBehaviour<*>) {

        fun onItemClick() {
            // refresh the history list
            historyListBehaviour.refreshHistoryList(true)
        }
    }

    /**
     * Attached to every adapter. When that adapter reports a change, it reloads the items and
     * swaps in a new adapter, which gets a new observer of its own.
     */
    private class HistoryListAdapterObserver<T : HistoryItem>
    (private val itemList: HistoryList<T>, private val listView: SwipeMenuListView, private val loadHistoryItemsCallable: Callable<List<HistoryItem>>, private val context: Context) : DataSetObserver() {

        override fun onChanged() {
            super.onChanged()

            // A failing loader is logged, and the items already held are rendered again.
            try {
                itemList.renewList(loadHistoryItemsCallable.call() as List<T>)
            } catch (e: Exception) {
                Timber.e(e, "Failed to load current history item in repository.")
            }

            this.listView.setAdapter(createNewHistoryListAdapter(itemList, listView, loadHistoryItemsCallable, context))
        }

        companion object {
            private val TAG = HistoryListAdapterObserver::class.java.name
        }
    }

    companion object {
        private val TAG = HistoryListBehaviour::class.java.name

        /**
         * The only place adapters are built, so each adapter in use carries a
         * HistoryListAdapterObserver tied to the same list, view and loader.
         */
        private fun createNewHistoryListAdapter(historyList: HistoryList<*>, listView: SwipeMenuListView, loadHistoryItemsCallable: Callable<List<HistoryItem>>, context: Context): HistoryListAdapter {
            val adapter = HistoryListAdapter(historyList, context, null)
            adapter.registerDataSetObserver(
                    HistoryListAdapterObserver(historyList, listView, loadHistoryItemsCallable, context))
            return adapter
        }
    }
}
