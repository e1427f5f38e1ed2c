/*
 * Stores one announcement as separate SharedPrefs keys and rebuilds it on every read, wiping all
 * of them if the stored fields no longer form a valid announcement. The announcement setter writes
 * the fields and safeLoadAnnouncement reads them back. The two flows watch the hash key and the
 * dismissed-hash key, ignore the emitted string and re-read the current state. Dismissal is
 * tracked by remembering the hash that was dismissed, so a newly stored announcement with a
 * different hash reads as not dismissed.
 */
package de.elnovel.mobitick.repository

import de.elnovel.mobitick.coroutine.getStringFlow
import de.elnovel.mobitick.http.Announcement
import de.elnovel.mobitick.http.AnnouncementSeverity
import kotlinx.coroutines.flow.Flow
import java.util.Date
import kotlinx.coroutines.flow.map

private const val SHARED_PREF_ANNOUNCEMENT_HASH = "VALVINOR_ANNOUNCEMENT_HASH"
private const val SHARED_PREF_ANNOUNCEMENT_DISMISSED_HASH = "VALVINOR_ANNOUNCEMENT_DISMISSED_HASH"
private const val SHARED_PREF_ANNOUNCEMENT_SEVERITY = "VALVINOR_ANNOUNCEMENT_SEVERITY"
private const val SHARED_PREF_ANNOUNCEMENT_TITLE = "VALVINOR_ANNOUNCEMENT_TITLE"
private const val SHARED_PREF_ANNOUNCEMENT_LINK = "VALVINOR_ANNOUNCEMENT_LINK"
private const val SHARED_PREF_ANNOUNCEMENT_LINK_TEXT = "VALVINOR_ANNOUNCEMENT_LINK_TEXT"
private const val SHARED_PREF_ANNOUNCEMENT_MESSAGE = "VALVINOR_ANNOUNCEMENT_MESSAGE"
private const val SHARED_PREF_ANNOUNCEMENT_UPDATED_ON = "VALVINOR_ANNOUNCEMENT_UPDATED_ON"
private const val SHARED_PREF_ANNOUNCEMENT_ACTIVATED_ON = "VALVINOR_ANNOUNCEMENT_ACTIVATED_ON"

class AnnouncementRepository(private val sharedPrefs: SharedPrefs) {

    /**
     * Removes every key, including the hash and the dismissed hash, so dismissal state is lost
     * too.
     */
    fun clear() {
        sharedPrefs.apply {
            it.remove(SHARED_PREF_ANNOUNCEMENT_HASH)
            it.remove(SHARED_PREF_ANNOUNCEMENT_SEVERITY)
            it.remove(SHARED_PREF_ANNOUNCEMENT_TITLE)
            it.remove(SHARED_PREF_ANNOUNCEMENT_LINK)
            it.remove(SHARED_PREF_ANNOUNCEMENT_LINK_TEXT)
            it.remove(SHARED_PREF_ANNOUNCEMENT_MESSAGE)
            it.remove(SHARED_PREF_ANNOUNCEMENT_UPDATED_ON)
            it.remove(SHARED_PREF_ANNOUNCEMENT_ACTIVATED_ON)
            it.remove(SHARED_PREF_ANNOUNCEMENT_DISMISSED_HASH)
        }
    }

    /**
     * Keeps the hash and dismissed hash: afterwards the announcement reads as null because the
     * title is gone, while dismissed still compares against the kept hash.
     */
    fun clearContent() {
        sharedPrefs.apply {
            it.remove(SHARED_PREF_ANNOUNCEMENT_SEVERITY)
            it.remove(SHARED_PREF_ANNOUNCEMENT_TITLE)
            it.remove(SHARED_PREF_ANNOUNCEMENT_LINK)
            it.remove(SHARED_PREF_ANNOUNCEMENT_LINK_TEXT)
            it.remove(SHARED_PREF_ANNOUNCEMENT_MESSAGE)
            it.remove(SHARED_PREF_ANNOUNCEMENT_UPDATED_ON)
            it.remove(SHARED_PREF_ANNOUNCEMENT_ACTIVATED_ON)
        }
    }

    var announcement: Announcement?
        get() = safeLoadAnnouncement()
        set(value) {
            if (value != null) {
                sharedPrefs.apply {
                    it.putString(SHARED_PREF_ANNOUNCEMENT_HASH, value.hash)
                    // Severity is stored by enum name and read back with valueOf, so an unknown
                    // name makes loading fail and triggers a full clear.
                    it.putString(SHARED_PREF_ANNOUNCEMENT_SEVERITY, value.severity.name)
                    it.putString(SHARED_PREF_ANNOUNCEMENT_TITLE, value.title)
                    it.putString(SHARED_PREF_ANNOUNCEMENT_LINK, value.link)
                    it.putString(SHARED_PREF_ANNOUNCEMENT_LINK_TEXT, value.linkText)
                    it.putString(SHARED_PREF_ANNOUNCEMENT_MESSAGE, value.message)
                    it.putLong(SHARED_PREF_ANNOUNCEMENT_UPDATED_ON, value.updatedOn.time)
                    it.putLong(SHARED_PREF_ANNOUNCEMENT_ACTIVATED_ON, value.activatedOn.time)
                }
            } else {
                clearContent()
            }
        }

    /**
     * Every emission on the hash key re-reads the whole announcement rather than using the emitted
     * string.
     */
    fun getAnnouncementFlow(): Flow<Announcement?> =
        sharedPrefs.getStringFlow(SHARED_PREF_ANNOUNCEMENT_HASH, "")
            .map { announcement }

    /**
     * With no stored hash, hash is null and never equals the non-null dismissed hash, so this
     * reads false.
     */
    var dismissed: Boolean
        get() = dismissedHash == hash
        set(value) {
            // Dismissing while no hash is stored saves an empty string, which still does not match
            // the null hash.
            val currentHash = hash.orEmpty()
            if (value)
                dismissedHash = currentHash
            else
                sharedPrefs.setString(SHARED_PREF_ANNOUNCEMENT_DISMISSED_HASH, "")
        }

    /**
     * Emits on changes to the dismissed-hash key only, re-evaluating against the current hash each
     * time.
     */
    fun getDismissedFlow(): Flow<Boolean> =
        sharedPrefs.getStringFlow(SHARED_PREF_ANNOUNCEMENT_DISMISSED_HASH, "")
            .map { dismissed }

    var dismissedHash: String
        get() = sharedPrefs.getString(SHARED_PREF_ANNOUNCEMENT_DISMISSED_HASH, "")
        set(value) {
            sharedPrefs.setString(SHARED_PREF_ANNOUNCEMENT_DISMISSED_HASH, value)
        }

    private fun safeLoadAnnouncement(): Announcement? {
        return try {
            // A missing hash or title means nothing is stored; this returns null without clearing.
            val hash = hash ?: return null
            val title = title ?: return null
            val updatedOn = Date(sharedPrefs.getLong(SHARED_PREF_ANNOUNCEMENT_UPDATED_ON))
            // A stored 0 is treated as absent, so activatedOn falls back to updatedOn.
            val activatedOn = sharedPrefs
                .getLong(SHARED_PREF_ANNOUNCEMENT_ACTIVATED_ON, 0)
                .let { if (it == 0L) updatedOn else Date(it) }
            // A missing severity or message throws at !!, landing in the catch, which clears every
            // key including the dismissed hash.
            Announcement(
                hash,
                AnnouncementSeverity.valueOf(sharedPrefs.getString(SHARED_PREF_ANNOUNCEMENT_SEVERITY)!!),
                title,
                sharedPrefs.getString(SHARED_PREF_ANNOUNCEMENT_LINK),
                sharedPrefs.getString(SHARED_PREF_ANNOUNCEMENT_LINK_TEXT),
                sharedPrefs.getString(SHARED_PREF_ANNOUNCEMENT_MESSAGE)!!,
                updatedOn,
                activatedOn
            )
        } catch (e: Exception) {
            // If the announcement could not be loaded, clear the stored content.
            clear()
            null
        }
    }

    val hash: String?
        get() = sharedPrefs.getString(SHARED_PREF_ANNOUNCEMENT_HASH)
    val title: String?
        get() = sharedPrefs.getString(SHARED_PREF_ANNOUNCEMENT_TITLE)
}
