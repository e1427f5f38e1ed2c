package de.elnovel.mvgfahrinfo.muenchen.common.general.util.parcelableCache

import android.os.Parcelable

abstract class ParcelableCache {
    /**
     * push a Parcelable given a key
     */
    abstract fun push(key: String, value: Parcelable)

    /**
     * pull a Parcelable given a key
     */
    abstract fun pull(key: String): Parcelable?

    /**
     * push an ArrayList of Parcelable given a key
     */
    abstract fun <T : Parcelable> pushArrayList(key: String, value: ArrayList<T>)

    /**
     * pull an ArrayList of Parcelable given a key
     */
    abstract fun <T: Parcelable> pullArrayList(key: String): ArrayList<T>?

    companion object {
        // Every call returns a new SQLite-backed cache with its own empty memory map, so instances
        // share only what reached the database.
        fun build(): ParcelableCache {
            return ParcelableSqliteCache()
        }
    }
}
