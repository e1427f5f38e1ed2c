/*
 * Drives a RecyclerView that shows a HistoryList. It builds a HistoryAdapter over a filtered view
 * of the list and attaches swipe-to-delete. Whenever the history changes, it builds a fresh
 * adapter from items reloaded through loadHistoryItemsCallable. Clicking an item updates it in the
 * history repository, reloads the list and then notifies the optional external listener. Every
 * adapter it builds also registers an observer, so that each data-change notification triggers
 * another reload and a new adapter.
 */
package trip.history

import android.content.Context
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.departures.DeleteSwipeCallback
import app.departures.HistoryAdapter
import app.departures.HistoryItemClickListener as OnHistoryItemClickListener
import app.history.ServiceLocator2
import app.transit.HistoryList
import app.transit.withoutCurrentPosition
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.HistoryItem
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.LocationHistoryItem
import java.util.concurrent.Callable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class HistoryListBehaviour<T : HistoryItem?> {
    private val recyclerView: RecyclerView
    private val historyList: HistoryList<T>
    private val loadHistoryItemsCallable: Callable<List<HistoryItem>>
    private val context: Context
    /**
     * Stays null until setItemClickListener is called. Clicks then still update and reload the
     * history, but nothing is forwarded.
     */
    private var itemClickListener: HistoryItemClickListener? = null
    var onItemClickListener: OnHistoryItemClickListener = object : OnHistoryItemClickListener {
        // The repository update comes first, so the reload started next can pick up the changed
        // item. The external callback runs without waiting for that background reload to finish.
        override fun onItemClick(historyItem: HistoryItem?) {
            ServiceLocator2.getHistory().update(historyItem!!)
            reloadHistory(true)
            itemClickListener?.onHistoryItemClicked(historyItem)
        }
    }
        private set

    constructor(
        historyListContainer: RecyclerView,
        historyList: HistoryList<T>,
        loadHistoryItemsCallable: Callable<List<HistoryItem>>,
        context: Context
    ) {
        recyclerView = historyListContainer
        this.historyList = historyList
        this.loadHistoryItemsCallable = loadHistoryItemsCallable
        this.context = context
        // The adapter is installed at construction, so the list shows the current historyList
        // before any reload.
        setupAdapter()
    }

    fun setItemClickListener(historyItemClickedClickListener: HistoryItemClickListener) {
        this.itemClickListener = historyItemClickedClickListener
    }

    private fun setupAdapter() {
        recyclerView.adapter = buildAdapter(
            filterLocationHistoryItems(historyList),
            recyclerView,
            loadHistoryItemsCallable,
            context,
            onItemClickListener
        )
        val deleteSwipeCallback: DeleteSwipeCallback = object : DeleteSwipeCallback(context) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                (recyclerView.adapter as HistoryAdapter)
                    .removeItem(viewHolder.absoluteAdapterPosition)
            }
        }
        ItemTouchHelper(deleteSwipeCallback).attachToRecyclerView(recyclerView)
    }

    /**
     * With renewStateFromRepo false, nothing is loaded and the adapter is simply rebuilt from the
     * list already in memory.
     */
    fun reloadHistory(renewStateFromRepo: Boolean) {
        // Each call starts its own scope. Loading runs on the IO dispatcher, and the list and
        // adapter are changed only on Main.
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch(Dispatchers.IO) {
            var currentHistory: List<T>? = null
            if (renewStateFromRepo) {
                try {
                    currentHistory =
                        loadHistoryItemsCallable.call() as List<T>
                } catch (e: Exception) {
                    // After a failed load, currentHistory stays null, so the existing list is kept
                    // and only re-rendered.
                    Timber.e(e, "Failed to load current history item in repository.")
                }
            }
            withContext(Dispatchers.Main) {
                currentHistory?.let { historyList.replaceAll(it) }
                // Here the filtered items are copied into a new list, whereas setupAdapter and the
                // observer hand the filtered list straight to the adapter.
                val filteredHistoryList: HistoryList<HistoryItem?> =
                    HistoryList<HistoryItem?>()
                for (item in filterLocationHistoryItems(historyList)
                    .getItems()) {
                    filteredHistoryList.add(item)
                }
                recyclerView.adapter = buildAdapter(
                    filteredHistoryList,
                    recyclerView,
                    loadHistoryItemsCallable,
                    context,
                    onItemClickListener
                )
            }
        }
    }

    abstract class HistoryItemClickListener {
        abstract fun onHistoryItemClicked(historyItem: HistoryItem?)
    }

    /**
     * Listens for adapter data changes and rebuilds the adapter from freshly loaded history.
     */
    private class HistoryAdapterObserver<T : HistoryItem?> internal constructor(
        private val historyList: HistoryList<T>,
        private val recyclerView: RecyclerView,
        private val loadCallable: Callable<List<HistoryItem>>,
        private val context: Context,
        private val onItemClickListener: OnHistoryItemClickListener
    ) : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            super.onChanged()
            // The load runs synchronously on whichever thread delivers the notification. The
            // adapter is rebuilt even when loading fails.
            try {
                val currentHistory: List<T> =
                    loadCallable.call() as List<T>
                historyList.replaceAll(currentHistory)
            } catch (e: Exception) {
                Timber.e(e, "Failed to load current history item in repository.")
            }
            recyclerView.adapter = buildAdapter(
                filterLocationHistoryItems(historyList), recyclerView, loadCallable, context, onItemClickListener
            )
        }
    }

    companion object {
        /**
         * Looks only at the first element: if it is a LocationHistoryItem, the whole list is
         * treated as location history and the current-position entry is removed. An empty list, or
         * one that starts with any other item type, is returned unchanged.
         */
        private fun filterLocationHistoryItems(
            historyList: HistoryList<*>
        ): HistoryList<out HistoryItem?> {
            var filteredList: HistoryList<out HistoryItem?> = historyList
            if (historyList.size() > 0) {
                if (historyList.get(0) is LocationHistoryItem) {
                    filteredList = (historyList as HistoryList<LocationHistoryItem>).withoutCurrentPosition()
                }
            }
            return filteredList
        }

        private fun buildAdapter(
            historyList: HistoryList<*>, listView: RecyclerView,
            loadHistoryItemsCallable: Callable<List<HistoryItem>>, context: Context,
            onItemClickListener: OnHistoryItemClickListener
        ): HistoryAdapter {
            val adapter = HistoryAdapter(
                historyList, context, null, onItemClickListener
            )
            // Registering the observer on each new adapter keeps changes made through the adapter,
            // such as swipe removals, in sync with the repository.
            adapter.registerAdapterDataObserver(
                HistoryAdapterObserver(
                    historyList, listView, loadHistoryItemsCallable, context, onItemClickListener
                )
            )
            return adapter
        }
    }
}
