package store

import android.os.Parcelable

/**
 * Parcelables (and lists of them) that one screen hands to the next, kept in memory under a key
 * until the key is stored again.
 */
class ParcelStore private constructor() {
    private val parcels = HashMap<String, Parcelable>()
    private val parcelLists = HashMap<String, ArrayList<out Parcelable>>()

    @Synchronized
    fun putParcelable(key: String, value: Parcelable) {
        parcels[key] = value
    }

    @Synchronized
    fun getParcelable(key: String): Parcelable? = parcels[key]

    @Synchronized
    fun <T : Parcelable> putParcelableList(key: String, value: ArrayList<T>) {
        parcelLists[key] = value
    }

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T : Parcelable> getParcelableList(key: String): ArrayList<T>? = parcelLists[key] as ArrayList<T>?

    companion object {
        private val instance = ParcelStore()

        fun getInstance(): ParcelStore = instance
    }
}
