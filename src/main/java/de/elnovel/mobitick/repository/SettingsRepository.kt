/*
 * Stores the app's settings and small bits of state as key-value pairs through SharedPrefs, with
 * one private key constant for each setting. Each property reads through a typed getter that
 * supplies a default when the key is absent, and writes through the matching setter. Nullable
 * values remove their key when set to null. Enums are stored by name, the retry purchase request
 * as JSON, and tours as a string set. Nothing is cached here, so every read and write goes
 * straight to SharedPrefs.
 */
package de.elnovel.mobitick.repository

import de.elnovel.mobitick.api.MobitickTour
import de.elnovel.mobitick.common.Json
import de.elnovel.mobitick.coroutine.getBooleanFlow
import de.elnovel.mobitick.http.PurchaseRequest
import de.elnovel.mobitick.model.PaymentProvider
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.flow.Flow

/**
 * These strings are the persisted key names. Renaming one leaves values saved under the old name
 * unreachable. The two debug keys use a different prefix from the rest.
 */
private const val SHARED_PREF_TIMEOFFSET = "VALVINOR_TIMEOFFSET"
private const val SHARED_PREF_SEASON_TICKET = "VALVINOR_SEASON_TICKET"
private const val SHARED_PREF_LANGUAGE = "VALVINOR_LANGUAGE"
private const val SHARED_PREF_LAST_USED_PAYMENT_PROVIDER = "VALVINOR_LAST_USED_PAYMENT_PROVIDER"
private const val SHARED_PREF_HAS_DEUTSCHLANDTICKET = "VALVINOR_HAS_DEUTSCHLANDTICKET"
private const val SHARED_PREF_HAS_DEFAULT_PAYMENT_METHOD = "VALVINOR_HAS_DEFAULT_PAYMENT_METHOD"
private const val SHARED_PREF_SECURE_BUY = "VALVINOR_SECURE_BUY"
private const val SHARED_PREF_MOTICS_REJECTED_DEVICE = "VALVINOR_MOTICS_REJECTED_DEVICE"
private const val SHARED_PREF_PUSH_DEVICE_TOKEN = "VALVINOR_MOTICS_PUSH_DEVICE_TOKEN"
private const val SHARED_PREF_PUSH_DEVICE_TOKEN_LAST_UPDATE = "VALVINOR_MOTICS_PUSH_DEVICE_TOKEN_LAST_UPDATE"
private const val SHARED_PREF_RETRY_PURCHASE_REQUEST = "VALVINOR_RETRY_PURCHASE_REQUEST"
private const val SHARED_PREF_DUPLEX_PURCHASE_CHECK = "VALVINOR_DUPLEX_PURCHASE_CHECK"
private const val SHARED_PREF_SEEN_CONNECTION_NOTE = "VALVINOR_SEEN_CONNECTION_NOTE"
private const val SHARED_PREF_EMAILCONFIRMATION = "VALVINOR_EMAILCONFIRMATION"
private const val SHARED_PREF_TOUR = "VALVINOR_TOUR"
private const val SHARED_PREF_TRACKING = "VALVINOR_TRACKING"
private const val SHARED_PREF_SEND_ABO_EMAIL_NOTIFICATION = "VALVINOR_SEND_ABO_EMAIL_NOTIFICATION"
private const val SHARED_PREF_SEPA_MANDATE_APPROVAL_MISSING = "VALVINOR_SEPA_MANDATE_APPROVAL_MISSING"
private const val SHARED_PREF_COOLDOWN_LAST_TRY = "VALVINOR_COOLDOWN_LAST_TRY"
private const val SHARED_PREF_COOLDOWN_ERROR_COUNT = "VALVINOR_COOLDOWN_ERROR_COUNT"
private const val SHARED_PREF_DEBUG_SHOW_ABO_ERROR = "SHARED_PREF_DEBUG_SHOW_ABO_ERROR"
private const val SHARED_PREF_DEBUG_SHOW_FI_EOL = "SHARED_PREF_DEBUG_SHOW_FI_EOL"

class SettingsRepository(
    private val sharedPrefs: SharedPrefs
) {
    /**
     * Used only by retryPurchaseRequest, to turn a PurchaseRequest into JSON and back.
     */
    private val jsonSerializer = Json()

    /**
     * Removes the token and its last-update key in the same apply block, so neither is left behind
     * without the other. Afterwards pushDeviceToken reads as "".
     */
    fun clearPushDeviceToken() {
        sharedPrefs.apply {
            it.remove(SHARED_PREF_PUSH_DEVICE_TOKEN)
            it.remove(SHARED_PREF_PUSH_DEVICE_TOKEN_LAST_UPDATE)
        }
    }

    /**
     * Reads 0 when the key has never been written.
     */
    var cooldownErrorCount: Int
        get() = sharedPrefs.getInt(SHARED_PREF_COOLDOWN_ERROR_COUNT, 0)
        set(value) = sharedPrefs.setInt(SHARED_PREF_COOLDOWN_ERROR_COUNT, value)

    var cooldownLastTry: Long
        get() = sharedPrefs.getLong(SHARED_PREF_COOLDOWN_LAST_TRY)
        set(value) = sharedPrefs.setLong(SHARED_PREF_COOLDOWN_LAST_TRY, value)

    var debugForceFahrinfoEndOfLife: Boolean
        get() = sharedPrefs.getBoolean(SHARED_PREF_DEBUG_SHOW_FI_EOL, false)
        set(value) = sharedPrefs.setBoolean(SHARED_PREF_DEBUG_SHOW_FI_EOL, value)

    /**
     * Reads the same key with the same false default as debugForceFahrinfoEndOfLife, so both
     * report the same stored value.
     */
    val debugForceFahrinfoEndOfLifeFlow: Flow<Boolean>
        get() = sharedPrefs.getBooleanFlow(SHARED_PREF_DEBUG_SHOW_FI_EOL, false)

    var debugShowAboError: Boolean
        get() = sharedPrefs.getBoolean(SHARED_PREF_DEBUG_SHOW_ABO_ERROR, false)
        set(value) = sharedPrefs.setBoolean(SHARED_PREF_DEBUG_SHOW_ABO_ERROR, value)

    /**
     * This flag, emailconfirmationEnabled, hasDeutschlandticket, secureBuyEnabled and
     * sendAboEmailNotification default to true. The other Boolean settings default to false.
     */
    var duplexPurchaseCheck: Boolean
        get() = sharedPrefs.getBoolean(SHARED_PREF_DUPLEX_PURCHASE_CHECK, true)
        set(value) = sharedPrefs.setBoolean(SHARED_PREF_DUPLEX_PURCHASE_CHECK, value)

    var emailconfirmationEnabled: Boolean
        get() = sharedPrefs.getBoolean(SHARED_PREF_EMAILCONFIRMATION, true)
        set(value) = sharedPrefs.setBoolean(SHARED_PREF_EMAILCONFIRMATION, value)

    var hasDefaultPaymentMethod: Boolean
        get() = sharedPrefs.getBoolean(SHARED_PREF_HAS_DEFAULT_PAYMENT_METHOD, false)
        set(value) = sharedPrefs.setBoolean(SHARED_PREF_HAS_DEFAULT_PAYMENT_METHOD, value)

    var hasDeutschlandticket: Boolean
        get() = sharedPrefs.getBoolean(SHARED_PREF_HAS_DEUTSCHLANDTICKET, true)
        set(value) = sharedPrefs.setBoolean(SHARED_PREF_HAS_DEUTSCHLANDTICKET, value)

    /**
     * Reads as "" when no language has been stored.
     */
    var language: String
        get() = sharedPrefs.getString(SHARED_PREF_LANGUAGE, "")
        set(value) = sharedPrefs.setString(SHARED_PREF_LANGUAGE, value)

    /**
     * Stored as the enum constant's name. valueOf throws IllegalArgumentException if the stored
     * text matches no PaymentProvider constant. seenTours, by contrast, drops unknown names.
     */
    var lastUsedPaymentProvider: PaymentProvider?
        get() = sharedPrefs.getString(SHARED_PREF_LAST_USED_PAYMENT_PROVIDER)?.let { PaymentProvider.valueOf(it) }
        set(value) {
            // A null value removes the key instead of storing a placeholder, so a later read finds
            // no string and returns null.
            if (value == null) {
                sharedPrefs.apply {
                    it.remove(SHARED_PREF_LAST_USED_PAYMENT_PROVIDER)
                }
            } else {
                sharedPrefs.setString(SHARED_PREF_LAST_USED_PAYMENT_PROVIDER, value.name)
            }
        }

    var moticsRejectedDevice: Boolean
        get() = sharedPrefs.getBoolean(SHARED_PREF_MOTICS_REJECTED_DEVICE, false)
        set(value) = sharedPrefs.setBoolean(SHARED_PREF_MOTICS_REJECTED_DEVICE, value)

    var pushDeviceToken: String
        get() = sharedPrefs.getString(SHARED_PREF_PUSH_DEVICE_TOKEN, "")
        set(value) = sharedPrefs.setString(SHARED_PREF_PUSH_DEVICE_TOKEN, value)

    var retryPurchaseRequest: PurchaseRequest?
        get() {
            // An absent key reads as "", which here means there is no pending request.
            val purchaseRequestJson = sharedPrefs.getString(SHARED_PREF_RETRY_PURCHASE_REQUEST, "")
            return if (purchaseRequestJson.isEmpty()) {
                null
            } else {
                // The anonymous TypeToken subclass carries the full PurchaseRequest type to Gson
                // for deserialization.
                jsonSerializer.fromJson(purchaseRequestJson, object : TypeToken<PurchaseRequest>() {})
            }
        }
        set(value) {
            // A null value removes the stored JSON, so the getter returns null again.
            if (value == null) {
                sharedPrefs.apply {
                    it.remove(SHARED_PREF_RETRY_PURCHASE_REQUEST)
                }
            } else {
                val retryPurchaseRequestJson = jsonSerializer.toJson(value)
                sharedPrefs.setString(SHARED_PREF_RETRY_PURCHASE_REQUEST, retryPurchaseRequestJson)
            }
        }

    /**
     * Read-only because writing goes through setSeasonTicket, which also accepts null. Reads as ""
     * when unset.
     */
    val seasonTicket: String
        get() = sharedPrefs.getString(SHARED_PREF_SEASON_TICKET, "")

    fun setSeasonTicket(value: String?) {
        // Null removes the key, and seasonTicket then falls back to "".
        if (value == null) {
            sharedPrefs.apply {
                it.remove(SHARED_PREF_SEASON_TICKET)
            }
        } else {
            sharedPrefs.setString(SHARED_PREF_SEASON_TICKET, value)
        }
    }

    var secureBuyEnabled: Boolean
        get() = sharedPrefs.getBoolean(SHARED_PREF_SECURE_BUY, true)
        set(value) = sharedPrefs.setBoolean(SHARED_PREF_SECURE_BUY, value)

    var seenConnectionNote: Boolean
        get() = sharedPrefs.getBoolean(SHARED_PREF_SEEN_CONNECTION_NOTE, false)
        set(value) = sharedPrefs.setBoolean(SHARED_PREF_SEEN_CONNECTION_NOTE, value)

    /**
     * A stored name that matches no MobitickTour constant is skipped by runCatching rather than
     * thrown. For example, a stored set holding one valid name and one unknown name yields a
     * one-element set. A missing set yields emptySet.
     */
    var seenTours: Set<MobitickTour>
        get() = sharedPrefs.getStringSet(SHARED_PREF_TOUR)?.mapNotNull { runCatching { MobitickTour.valueOf(it) }.getOrNull() }?.toSet() ?: emptySet()
        set(value) {
            // Replaces the whole stored set. To mark one more tour as seen, read seenTours, add
            // the tour and assign the result back.
            sharedPrefs.setStringSet(SHARED_PREF_TOUR, value.map { it.name }.toSet())
        }

    var sendAboEmailNotification: Boolean
        get() = sharedPrefs.getBoolean(SHARED_PREF_SEND_ABO_EMAIL_NOTIFICATION, true)
        set(value) = sharedPrefs.setBoolean(SHARED_PREF_SEND_ABO_EMAIL_NOTIFICATION, value)

    var sepaMandateApprovalMissing: Boolean
        get() = sharedPrefs.getBoolean(SHARED_PREF_SEPA_MANDATE_APPROVAL_MISSING, false)
        set(value) = sharedPrefs.setBoolean(SHARED_PREF_SEPA_MANDATE_APPROVAL_MISSING, value)

    /**
     * Read without an explicit default, so an unset value is whatever SharedPrefs.getLong returns
     * for a missing key.
     */
    var timeOffset: Long
        get() = sharedPrefs.getLong(SHARED_PREF_TIMEOFFSET)
        set(value) = sharedPrefs.setLong(SHARED_PREF_TIMEOFFSET, value)

    var trackingEnabled: Boolean
        get() = sharedPrefs.getBoolean(SHARED_PREF_TRACKING, false)
        set(value) = sharedPrefs.setBoolean(SHARED_PREF_TRACKING, value)
}
