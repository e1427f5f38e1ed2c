/*
 * Keeps Parcelables and lists in two process-local hash maps with separate key spaces, so one key
 * can hold a single value and a list at the same time. Nothing is persisted, and the entries last
 * only as long as the instance.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.util.parcelableCache

import android.os.Parcelable

class ParcelableInMemoryCache protected constructor() : ParcelableCache() {
    internal var cache: MutableMap<String, Parcelable> = HashMap()
    internal var arrayListLache: MutableMap<String, Any> = HashMap()

    override fun push(key: String, value: Parcelable) {
        if (cache.containsKey(key)) cache.remove(key)
        cache[key] = value
    }

    override fun pull(key: String): Parcelable? {
        return cache[key]
    }

    override fun <T : Parcelable> pushArrayList(key: String, value: ArrayList<T>) {
        if (arrayListLache.containsKey(key)) arrayListLache.remove(key)
        arrayListLache[key] = value
    }

    override fun <T : Parcelable> pullArrayList(key: String): ArrayList<T> {
        return arrayListLache[key] as ArrayList<T>
    }
}
