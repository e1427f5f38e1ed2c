/*
 * Holds history items behind a ReentrantLock that guards add, find, anyMatch and replaceAll.
 * getItems and getLock expose the backing list and that lock so callers can iterate the list under
 * the same lock.
 */
package app.transit

import de.elnovel.mvgfahrinfo.muenchen.common.general.model.HistoryItem
import java.util.concurrent.locks.ReentrantLock
import java.util.function.Predicate
import kotlin.concurrent.withLock

class HistoryList<T: HistoryItem?> {

    private val itemList = arrayListOf<T>()
    private val lockObject = ReentrantLock()

    fun getItems(): ArrayList<T> {
        return itemList
    }

    fun getLock(): ReentrantLock {
        return this.lockObject
    }

    fun add(item: T) {
        lockObject.withLock {
            itemList.add(item)
        }
    }

    fun size(): Int {
        return itemList.size
    }

    /**
     * Returns null for a position at or past the end, without taking the lock; a negative position
     * still throws.
     */
    operator fun get(position: Int): T? {
        if(position >= itemList.size) {
            return null
        }

        return itemList[position]
    }

    fun find(predicate: Predicate<Any>): T? {
        lockObject.withLock {
            // Null items are skipped before the predicate sees them.
            return itemList.find { it != null && predicate.test(it) }
        }
    }

    fun anyMatch(predicate: Predicate<Any>): Boolean {
        lockObject.withLock {
            return itemList.any { it != null && predicate.test(it) }
        }
    }

    @Synchronized
    fun replaceAll(newHistoryItems: List<T>) {
        lockObject.withLock {
            itemList.clear()
            itemList.addAll(newHistoryItems)
        }
    }

}
