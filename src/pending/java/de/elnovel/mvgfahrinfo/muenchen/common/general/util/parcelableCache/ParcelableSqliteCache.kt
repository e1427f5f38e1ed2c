/*
 * Caches Parcelables and ArrayLists in two in-memory maps and also writes each value,
 * Java-serialized, to the repository from RepositoryProvider.getParcelableCacheRepo(). Reads check
 * the matching map first and deserialize the stored bytes only on a miss. A value read from the
 * repository is not put back into the map. Single values and lists use separate maps, but both
 * write to the same repository keys, so the later push for a key replaces the stored bytes.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.util.parcelableCache

import android.os.Parcelable
import de.elnovel.mvgfahrinfo.muenchen.common.general.repositories.RepositoryProvider
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import timber.log.Timber

class ParcelableSqliteCache : ParcelableCache() {
    internal var cache: MutableMap<String, Parcelable> = HashMap()
    internal var arrayListCache: MutableMap<String, Any> = HashMap()

    override fun push(key: String, value: Parcelable) {
        if (cache.containsKey(key)) cache.remove(key)
        cache[key] = value
        // ObjectOutputStream requires value and everything it references to be
        // java.io.Serializable. Otherwise writeObject throws NotSerializableException, an
        // IOException, which is logged here, and only the in-memory entry remains.
        val bos = ByteArrayOutputStream()
        try {
            val out = ObjectOutputStream(bos)
            out.writeObject(value)
            out.close()
            // Blobs of MAXIMUM_DB_BLOB_SIZE bytes or more are not stored: 1,000,000 bytes is
            // skipped, while 999,999 bytes is written. The map entry is kept either way, so a
            // skipped value lasts only as long as this instance.
            if (bos.size() < MAXIMUM_DB_BLOB_SIZE) {
                RepositoryProvider.getParcelableCacheRepo().set(key, bos.toByteArray())
            }
        } catch (e: IOException) {
            Timber.e(e, "Cannot write object to ParcelableSqliteCache")
        } finally {
            try {
                bos.close()
            } catch (ex: IOException) {
                // ignore close exception
            }
        }
    }

    override fun pull(key: String): Parcelable? {
        var value: Parcelable? = cache[key]

        // The repository is consulted only on a memory miss. A missing row, an IOException or a
        // ClassNotFoundException leaves value null.
        if (value == null) {
            val `in` = RepositoryProvider.getParcelableCacheRepo().get(key)
            if (`in` != null) {
                val bis = ByteArrayInputStream(`in`)
                var inStream: ObjectInputStream? = null
                var o: Any? = null
                try {
                    inStream = ObjectInputStream(bis)
                    o = inStream.readObject()
                } catch (e: IOException) {
                    Timber.e(e, "Cannot read object from ParcelableSqliteCache")
                } catch (e: ClassNotFoundException) {
                    Timber.e(e, "Cannot read object from ParcelableSqliteCache")
                } finally {
                    try {
                        inStream?.close()
                    } catch (e: IOException) {
                    }

                }
                // A stored object that is not a Parcelable is ignored, and pull returns null.
                if (o != null && o is Parcelable) {
                    value = o as Parcelable
                }
            }
        }

        return value
    }


    override fun <T : Parcelable> pushArrayList(key: String, value: ArrayList<T>) {
        if (arrayListCache.containsKey(key)) arrayListCache.remove(key)
        arrayListCache[key] = value
        val bos = ByteArrayOutputStream()
        try {
            val out = ObjectOutputStream(bos)
            out.writeObject(value)
            out.close()
            if (bos.size() < MAXIMUM_DB_BLOB_SIZE) {
                RepositoryProvider.getParcelableCacheRepo().set(key, bos.toByteArray())
            }
        } catch (e: IOException) {
            Timber.e(e, "Cannot write object to ParcelableSqliteCache")
        } finally {
            try {
                bos.close()
            } catch (ex: IOException) {
                // ignore close exception
            }

        }
    }

    override fun <T : Parcelable> pullArrayList(key: String): ArrayList<T>? {
        // The element type T is not checked at runtime, so a mismatch shows up only when the
        // caller reads the elements.
        var value = arrayListCache[key] as ArrayList<T>?

        if (value == null) {
            val `in` = RepositoryProvider.getParcelableCacheRepo().get(key)
            if (`in` != null) {
                val bis = ByteArrayInputStream(`in`)
                var inStream: ObjectInputStream? = null
                var o: Any? = null
                try {
                    inStream = ObjectInputStream(bis)
                    o = inStream.readObject()
                } catch (e: IOException) {
                    Timber.e(e, "Cannot read object from ParcelableSqliteCache")
                } catch (e: ClassNotFoundException) {
                    Timber.e(e, "Cannot read object from ParcelableSqliteCache")
                } finally {
                    try {
                        inStream?.close()
                    } catch (e: IOException) {
                    }

                }
                // Any deserialized ArrayList is accepted whatever its elements are, so the same
                // unchecked rule applies to values read back from the repository.
                if (o != null && o is ArrayList<*>) {
                    value = o as ArrayList<T>
                }
            }
        }

        return value
    }


    companion object {
        /**
         * Serialized objects of this size in bytes or larger are not written to the database.
         */
        internal var MAXIMUM_DB_BLOB_SIZE = 1000000
            private set
    }
}
