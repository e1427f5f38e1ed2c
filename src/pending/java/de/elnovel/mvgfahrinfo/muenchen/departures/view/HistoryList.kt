/*
 * A generic in-memory history list for any HistoryItem subtype, where lookups apply a Commons
 * Collections Predicate to each item in order. Items are appended with add or replaced all at once
 * by renewList, the only synchronized method.
 */
package de.elnovel.mvgfahrinfo.muenchen.departures.view

import de.elnovel.mvgfahrinfo.muenchen.common.general.model.HistoryItem
import org.apache.commons.collections4.Predicate
import org.apache.commons.lang3.Validate

class HistoryList<T : HistoryItem> {

    private val itemList = ArrayList<T>()

    fun count(): Int {
        return itemList.size
    }

    fun get(position: Int): T {
        return itemList[position]
    }

    /**
     * Returns the first item the predicate accepts, or null if none does.
     */
    fun get(predicate: Predicate<Any>): T? {
        Validate.notNull(predicate, "predicate must not be null")

        return itemList.firstOrNull {
            predicate.evaluate(it)
        }
    }

    /**
     * Unlike get, this does not validate the predicate first.
     */
    fun isHistoricized(predicate: Predicate<Any>): Boolean {
        return itemList.any {
            predicate.evaluate(it)
        }
    }

    fun add(item: T) {
        Validate.notNull(item, "item must not be null")
        itemList.add(item)
    }

    @Synchronized
    fun renewList(newHistoryItems: List<T>) {
        Validate.notNull(newHistoryItems, "newHistoryItems must not be null")
        itemList.clear()
        itemList.addAll(newHistoryItems)
    }
}
