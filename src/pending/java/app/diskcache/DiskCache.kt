/*
 * Adapts a Journal-backed disk store to the Cache interface. Each string key is hashed before it
 * reaches the journal, and every entry holds two files: index 0 is metadata and index 1 is data.
 * SnapshotEntry reads an entry and EditorEntry writes one, and each can turn into the other. When
 * the journal returns null, for example for a missing key or an entry that cannot be edited now,
 * that null passes through to the caller unchanged.
 */
package app.diskcache

import vf.j0_2

import wg.a0_2
import wg.h_2
import wg.k_2

class DiskCache(
    val maxSize: Long,
    val directory: a0_2,
    override val fileSystem: k_2,
    cleanupDispatcher: j0_2
) : Cache {

    /**
     * The journal keeps the cache within maxSize and runs its cleanup on the given dispatcher.
     * ENTRY_COUNT gives it two files per entry.
     */
    private val journal = Journal(
        fileSystem = fileSystem,
        directory = directory,
        appVersion = APP_VERSION,
        cleanupDispatcher = cleanupDispatcher,
        maxSize = maxSize,
        valueCount = ENTRY_COUNT
    )

    override fun get(key: String): Cache.Snapshot? {
        val journalSnapshot = journal.get(
            key = key.toKey()
        )
        return if (journalSnapshot != null) {
            return SnapshotEntry(
                snapshot = journalSnapshot
            )
        } else {
            null
        }
    }

    override fun edit(key: String): Cache.Editor? {
        val journalEditor = journal.edit(
            key = key.toKey()
        )
        return if (journalEditor != null) {
            return EditorEntry(
                editor = journalEditor
            )
        } else {
            null
        }
    }

    // Entries are stored under the hex SHA hash of the key.
    private fun String.toKey() = h_2.d.c(this).C().o()

    private class SnapshotEntry(
        private val snapshot: Journal.Snapshot
    ) : Cache.Snapshot {

        // File indices must stay below ENTRY_COUNT: 0 holds metadata, 1 holds data, and
        // EditorEntry uses the same layout.
        override val metadata: a0_2 get() = snapshot.file(0)
        override val data: a0_2 get() = snapshot.file(1)

        // Returns null when the journal will not open an editor for this entry.
        override fun edit(): EditorEntry? {
            val journalEditor = snapshot.edit()
            return if (journalEditor != null) {
                return EditorEntry(
                    editor = journalEditor
                )
            } else {
                null
            }
        }

        override fun close() = snapshot.close()
    }

    private class EditorEntry(
        private val editor: Journal.Editor
    ) : Cache.Editor {

        override val metadata: a0_2 get() = editor.file(0)
        override val data: a0_2 get() = editor.file(1)

        /**
         * Turns the finished edit into a readable snapshot, or null if the journal cannot provide
         * one.
         */
        override fun toSnapshot(): SnapshotEntry? {
            val journalSnapshot = editor.snapshot()
            return if (journalSnapshot != null) {
                return SnapshotEntry(
                    snapshot = journalSnapshot
                )
            } else {
                null
            }
        }

        /**
         * Hands the abort to the journal editor, which handles the discarded write.
         */
        override fun abort() = editor.abort()
    }

    companion object {
        private const val APP_VERSION = 1
        /**
         * Must match the two file indices, 0 and 1, used by SnapshotEntry and EditorEntry.
         */
        private const val ENTRY_COUNT = 2
    }

}
