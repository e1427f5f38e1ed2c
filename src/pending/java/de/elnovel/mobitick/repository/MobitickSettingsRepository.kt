/*
 * Exposes the app's stored settings as typed properties, each getter and setter forwarding
 * straight to MobitickSharedPrefs under its own private key, so there is no caching here and every
 * read sees the latest write. Boolean reads pass their default on each call, and the tour set is
 * converted to and from enum names only at this boundary.
 */
package de.elnovel.mobitick.repository

import de.elnovel.mobitick.api.MobitickTour

/**
 * Holds no state beyond the prefs wrapper, so two instances over the same MobitickSharedPrefs see
 * the same values.
 */
internal class MobitickSettingsRepository(private val mobitickSharedPrefs: MobitickSharedPrefs) {

    /**
     * Crash reporting defaults to false when never set. Duplex purchase check, email confirmation,
     * secure buy and tracking default to true.
     */
    var crashlyticsEnabled: Boolean
        get() = mobitickSharedPrefs.getBoolean(SHARED_PREF_CRASHLYTICS, false)
        set(value) = mobitickSharedPrefs.setBoolean(SHARED_PREF_CRASHLYTICS, value)

    var duplexPurchaseCheck: Boolean
        get() = mobitickSharedPrefs.getBoolean(SHARED_PREF_DUPLEX_PURCHASE_CHECK, true)
        set(value) = mobitickSharedPrefs.setBoolean(SHARED_PREF_DUPLEX_PURCHASE_CHECK, value)

    var emailconfirmationEnabled: Boolean
        get() = mobitickSharedPrefs.getBoolean(SHARED_PREF_EMAILCONFIRMATION, true)
        set(value) = mobitickSharedPrefs.setBoolean(SHARED_PREF_EMAILCONFIRMATION, value)

    var secureBuyEnabled: Boolean
        get() = mobitickSharedPrefs.getBoolean(SHARED_PREF_SECURE_BUY, true)
        set(value) = mobitickSharedPrefs.setBoolean(SHARED_PREF_SECURE_BUY, value)

    /**
     * Reads false until first set.
     */
    var seenConnectionNote: Boolean
        get() = mobitickSharedPrefs.getBoolean(SHARED_PREF_SEEN_CONNECTION_NOTE, false)
        set(value) = mobitickSharedPrefs.setBoolean(SHARED_PREF_SEEN_CONNECTION_NOTE, value)

    /**
     * Tours are stored by enum name. Stored names that match no MobitickTour constant are dropped
     * instead of failing the read, and a missing set reads as empty.
     */
    var seenTours: Set<MobitickTour>
        get() = mobitickSharedPrefs.getStringSet(SHARED_PREF_TOUR)
            ?.mapNotNull {
                // valueOf throws for any name with no matching constant; for example, a stored set
                // of one valid and one unknown name reads back as a one-element set.
                try {
                    MobitickTour.valueOf(it)
                } catch (e: Throwable) {
                    null
                }
            }
            ?.toSet()
            ?: emptySet()
        set(value) = mobitickSharedPrefs.setStringSet(SHARED_PREF_TOUR, value.map { it.name }.toSet())

    /**
     * No default is passed here, so a missing key reads as whatever getLong returns for it.
     */
    var timeOffset: Long
        get() = mobitickSharedPrefs.getLong(SHARED_PREF_TIMEOFFSET)
        set(value) = mobitickSharedPrefs.setLong(SHARED_PREF_TIMEOFFSET, value)

    var trackingEnabled: Boolean
        get() = mobitickSharedPrefs.getBoolean(SHARED_PREF_TRACKING, true)
        set(value) = mobitickSharedPrefs.setBoolean(SHARED_PREF_TRACKING, value)
}

/**
 * Changing a key string leaves earlier stored values under the old key, and the property reads its
 * default again.
 */
private const val SHARED_PREF_CRASHLYTICS = "VALVINOR_CRASHLYTICS"

private const val SHARED_PREF_DUPLEX_PURCHASE_CHECK = "VALVINOR_DUPLEX_PURCHASE_CHECK"

private const val SHARED_PREF_EMAILCONFIRMATION = "VALVINOR_EMAILCONFIRMATION"

private const val SHARED_PREF_SECURE_BUY = "VALVINOR_SECURE_BUY"

private const val SHARED_PREF_SEEN_CONNECTION_NOTE = "VALVINOR_SEEN_CONNECTION_NOTE"

private const val SHARED_PREF_TIMEOFFSET = "VALVINOR_TIMEOFFSET"

private const val SHARED_PREF_TOUR = "VALVINOR_TOUR"

private const val SHARED_PREF_TRACKING = "VALVINOR_TRACKING"
