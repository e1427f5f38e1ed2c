/*
 * Keeps the app's settings and small pieces of saved state in one private SharedPreferences file,
 * through a singleton of paired setter and getter functions that each reopen the file through
 * getPreferences. Simple flags and numbers map straight to one key. Structured values are turned
 * into JSON with org.json or Gson on write and parsed back on read; missing or malformed data
 * falls back to a default object, an empty result or null, and is logged through Timber.
 * Timestamps use two encodings: DATE_FORMAT text for incident, schedule-change, station-list and
 * information dates, and epoch milliseconds as decimal text for version checks and messages, so
 * each reader must match its writer. Writes go through apply, so a new value is visible in memory
 * at once and reaches disk asynchronously.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.reflect.TypeToken
import com.google.gson.Gson
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import app.history.ServiceLocator2
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType
import de.elnovel.mvgfahrinfo.muenchen.common.modules.appRating.model.AppRatingConfiguration
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.AccessibilityOptions
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.IsarCard
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.LanguageOptions
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.LineFavorites
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.RoutingOptions
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.ScreenInfo
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Line
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Message
import de.elnovel.mvgfahrinfo.muenchen.more.model.TabData
import app.helpers.LocationJsonMapper
import navigation.Screen
import tariff.TariffRepository.TariffInformation
import timber.log.Timber
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

/**
 * Being a Kotlin object, every caller shares one instance; its only fields are LOG_TAG and
 * DATE_FORMAT, and all other state lives in the preference file.
 */
@Suppress("TooManyFunctions")
object AppPreferences {
    private val LOG_TAG = AppPreferences::class.java.name

    /**
     * The pattern keeps millisecond precision and an RFC 822 zone offset such as +0100, so parse
     * recovers the same instant whatever the device zone is; Locale.ENGLISH keeps the output
     * independent of the user's locale. Every DATE_FORMAT-based setter and getter shares this
     * pattern, so changing it makes previously stored strings fail to parse and those getters
     * return null.
     */
    internal val DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ", Locale.ENGLISH)

    /**
     * This records a one-way flag: nothing in this object writes false back, and
     * isPrivacySettingsDisplayed reads false until this runs.
     */
    fun setPrivacySettingsDisplayed(context: Context) {
        val editor = getPreferences(context).edit()
        editor.putBoolean("de.elnovel.mvgfahrinfo.muenchen.privacy_settings_already_displayed", true)
        editor.apply()
    }

    fun isPrivacySettingsDisplayed(app: Context): Boolean {
        return getPreferences(app).getBoolean("de.elnovel.mvgfahrinfo.muenchen.privacy_settings_already_displayed", false)
    }

    /**
     * Turns the six transport switches into a JSON object under fixed key names, which
     * getRoutingOptions reads back with getBoolean. Renaming a key here without changing the
     * getter makes every later read throw and fall back to defaults. On a JSONException nothing is
     * written and the previous value stays.
     */
    fun setRoutingOptions(context: Context, routingOptions: RoutingOptions) {
        val editor = getPreferences(context).edit()
        var settingsJson: String

        try {
            val routingOptionsJson = JSONObject()
            routingOptionsJson.put("transportTypeBoat", routingOptions.isBoat)
            routingOptionsJson.put("transportTypeTrain", routingOptions.isTrain)
            routingOptionsJson.put("transportTypeBus", routingOptions.isBus)
            routingOptionsJson.put("transportTypeUnderground", routingOptions.isUnderground)
            routingOptionsJson.put("transportTypeSBahn", routingOptions.isSbahn)
            routingOptionsJson.put("transportTypeTram", routingOptions.isTram)
            settingsJson = routingOptionsJson.toString()
        } catch (e: JSONException) {
            Timber.e("Failed to stringify routing options to json.")
            return
        }

        editor.putString("de.elnovel.mvgfahrinfo.muenchen.routing_options", settingsJson)
        editor.apply()
    }

    /**
     * The default is true, so the dialog is requested until setLocationPermissionDialogShown
     * stores false.
     */
    fun shouldShowLocationPermissionDialog(context: Context): Boolean {
        return getPreferences(context).getBoolean("de.elnovel.mvgfahrinfo.muenchen.show_location_permission_dialog", true)
    }

    fun setStripeTicketNrOfStripes(context: Context, nrOfStripes: Int) {
        val editor = getPreferences(context).edit()
        editor.putInt("de.elnovel.mvgfahrinfo.muenchen.stripe_ticket_nr_of_stripes", nrOfStripes)
        editor.apply()
    }

    /**
     * Only the exact text BAR_VIEW gives true; a missing key reads as LIST_VIEW, and any other
     * stored text also gives false.
     */
    fun isBarViewPreferred(context: Context): Boolean {
        val preferredView = getPreferences(context).getString(
            "de.elnovel.mvgfahrinfo.muenchen.preferred_trip_result_view", "LIST_VIEW")

        return preferredView == "BAR_VIEW"
    }

    fun setTripDetailsConnectionPanelState(context: Context, state: String) {
        val editor = getPreferences(context).edit()
        editor.putString("de.elnovel.mvgfahrinfo.muenchen.trip_details_connection_panel_state", state)
        editor.apply()
    }

    /**
     * Returns false whatever use_test_values holds; the key written by setTestValuesEnabled is not
     * read here.
     */
    fun isTestValuesEnabled(context: Context): Boolean {
        return false
    }

    /**
     * Stores the whole object as its string form; getTripSearchState parses it back and
     * clearTripSearchState removes it.
     */
    fun setTripSearchState(context: Context, jsonObject: JSONObject) {
        val editor = getPreferences(context).edit()
        editor.putString("de.elnovel.mvgfahrinfo.muenchen.fragment_persistent_state_trip_search", jsonObject.toString())
        editor.apply()
    }

    /**
     * The current calendar year is appended to the key, so each new year reads a fresh key and the
     * flag starts again at false; setWiesnFavoriteRemoved builds the same key.
     */
    fun isWiesnFavoriteRemoved(context: Context): Boolean {
        val year = Calendar.getInstance().get(Calendar.YEAR)
        return getPreferences(context).getBoolean("de.elnovel.mvgfahrinfo.muenchen.wiesn_favorite_removed" + year, false)
    }

    fun setFabricEnabled(context: Context, useFabric: Boolean) {
        val editor = getPreferences(context).edit()
        editor.putBoolean("de.elnovel.mvgfahrinfo.muenchen.use_fabric", useFabric)
        editor.apply()
    }

    fun isWiesnFeatureActive(context: Context): Boolean {
        // The default is false, so the feature stays off until setWiesnFeatureActive stores true.
        return getPreferences(context).getBoolean("de.elnovel.mvgfahrinfo.muenchen.wiesn_feature_active", false)
    }

    fun setMatomoEnabled(context: Context, useMatomo: Boolean) {
        val editor = getPreferences(context).edit()
        editor.putBoolean("de.elnovel.mvgfahrinfo.muenchen.use_matomo", useMatomo)
        editor.apply()
    }

    /**
     * Removes the card options and two related keys in one apply, so they are removed together.
     */
    fun clearIsarCardData(context: Context) {
        getPreferences(context).edit()
                .remove("de.elnovel.mvgfahrinfo.muenchen.isarcard_options")
                .remove("de.elnovel.mvgfahrinfo.muenchen.muenchen.last_isarcard_update")
                .remove("de.elnovel.mvgfahrinfo.muenchen.muenchen.isarcard_migrated")
                .apply()
    }

    /**
     * Forces the next update checks by moving three last-update timestamps back to a fixed past
     * instant before storing the flag. Since isTestValuesEnabled returns false, the reset runs
     * whenever true is passed and never for false.
     */
    fun setTestValuesEnabled(context: Context, useTestValues: Boolean) {
        if (isTestValuesEnabled(context) != useTestValues) {
            // force update of stationlist and tripmessages
            val twentyYearsAgo = GregorianCalendar(2010, 1, 1).time
            // All three setters write DATE_FORMAT text, so the matching getters parse this old
            // instant back.
            setStationListUpdateCheck(context, twentyYearsAgo)
            setIncidentsLastUpdateTime(context, twentyYearsAgo)
            setScheduleChangesLastUpdateTime(context, twentyYearsAgo)
        }
        val editor = getPreferences(context).edit()
        editor.putBoolean("de.elnovel.mvgfahrinfo.muenchen.use_test_values", useTestValues)
        editor.apply()
    }

    fun clearDepartureSearchState(context: Context) {
        val editor = getPreferences(context).edit()
        editor.remove("de.elnovel.mvgfahrinfo.muenchen.fragment_persistent_state_departure_search")
        editor.apply()
    }

    fun setWiesnFavoriteRemoved(context: Context, wiesnFavoriteRemoved: Boolean) {
        val year = Calendar.getInstance().get(Calendar.YEAR)
        val editor = getPreferences(context).edit()
        editor.putBoolean("de.elnovel.mvgfahrinfo.muenchen.wiesn_favorite_removed" + year, wiesnFavoriteRemoved)
        editor.apply()
    }

    fun clearTripSearchState(context: Context) {
        val editor = getPreferences(context).edit()
        editor.remove("de.elnovel.mvgfahrinfo.muenchen.fragment_persistent_state_trip_search")
        editor.apply()
    }

    fun setWiesnFeatureActive(context: Context, wiesnFeatureActive: Boolean) {
        val editor = getPreferences(context).edit()
        editor.putBoolean("de.elnovel.mvgfahrinfo.muenchen.wiesn_feature_active", wiesnFeatureActive)
        editor.apply()
    }

    /**
     * Removing these keys makes the three DATE_FORMAT getters return null, not an old date, until
     * new times are stored.
     */
    fun clearUpdateTimes(context: Context) {
        val editor = getPreferences(context).edit()
        editor.remove("de.elnovel.mvgfahrinfo.muenchen.current_incidents_last_update_time")
        editor.remove("de.elnovel.mvgfahrinfo.muenchen.current_schedule_changes_last_update_time")
        editor.remove("de.elnovel.mvgfahrinfo.muenchen.last_stationlist_update_check")
        editor.apply()
    }

    fun getInformationLastDisplayedDate(app: Context, index: String): Date? {
        // Stored as "<index>|<formatted date>"
        val currentInformationLastDisplayedString = getPreferences(app).getString("de.elnovel.mvgfahrinfo.muenchen.current_information_last_displayed_v3", null)
        // Splitting on the bar gives the index and then the date. For example, a stored entry for
        // index 7 parses when index 7 is asked for, while index 8 returns null. Only one entry is
        // kept, so recording a new index forgets the date of the previous one.
        val currentInformationLastDisplayed = currentInformationLastDisplayedString?.split("|")
        var lastUpdate: Date? = null
        if (currentInformationLastDisplayed != null && currentInformationLastDisplayed[0] == index) {
            try {
                // Any Exception is caught, so a stored string without a bar (index 1 out of
                // bounds) or with an unparsable date also yields null.
                lastUpdate = DATE_FORMAT.parse(currentInformationLastDisplayed[1])
            } catch (e: Exception) {
                Timber.d("Could not parse date $currentInformationLastDisplayedString; %s", e.message)
            }
        }
        return lastUpdate
    }

    fun clearTripDetailsConnectionPanelState(context: Context) {
        val editor = getPreferences(context).edit()
        editor.remove("de.elnovel.mvgfahrinfo.muenchen.trip_details_connection_panel_state")
        editor.apply()
    }

    fun clearMyPlaceWidgetContent(context: Context, widgetID: Int) {
        val editor = getPreferences(context).edit()
        editor.remove("de.elnovel.mvgfahrinfo.muenchen.my_place_widget_content_" + widgetID)
        editor.apply()
    }

    /**
     * The language keys carry no package prefix, unlike the rest of the file; setLanguageOptions
     * writes the same two names. With nothing stored, the language is null and USE_SYSTEM_LANGUAGE
     * reads as true.
     */
    fun getLanguageOptions(context: Context): LanguageOptions {
        val languageOptions = LanguageOptions()
        val prefs = getPreferences(context)
        languageOptions.setLanguage(prefs.getString("SELECTED_LANGUAGE", null))
        languageOptions.setUseSystemDefault(prefs.getBoolean("USE_SYSTEM_LANGUAGE", true))
        return languageOptions
    }

    /**
     * Reads the JSON written by setAccessibilityOptions. The two show…Info fields are optional and
     * keep the AccessibilityOptions defaults when absent. The other five booleans are required: a
     * missing one throws JSONException, which discards the partly filled object and returns a
     * fresh default. A missing or empty string also gives the default, so the result is never
     * null.
     */
    fun getAccessibilityOptions(context: Context): AccessibilityOptions {
        val accessibilityOptions: AccessibilityOptions
        try {
            val accessibilityOptionsJson = getPreferences(context).getString("de.elnovel.mvgfahrinfo.muenchen.accessibility_options", null)

            if (accessibilityOptionsJson != null && accessibilityOptionsJson.isNotEmpty()) {
                val jsonAccessibilityOptions = JSONObject(accessibilityOptionsJson)

                accessibilityOptions = AccessibilityOptions()
                if (jsonAccessibilityOptions.has("showElevatorsInfo")) {
                    accessibilityOptions.showElevatorsInfo = jsonAccessibilityOptions.getBoolean("showElevatorsInfo")
                }
                if (jsonAccessibilityOptions.has("showEscalatorsInfo")) {
                    accessibilityOptions.showEscalatorsInfo = jsonAccessibilityOptions.getBoolean("showEscalatorsInfo")
                }
                accessibilityOptions.isLowfloorVehicles = jsonAccessibilityOptions.getBoolean("lowfloorVehicles")
                accessibilityOptions.isNoElevators = jsonAccessibilityOptions.getBoolean("noElevators")
                accessibilityOptions.isNoEscalators = jsonAccessibilityOptions.getBoolean("noEscalators")
                accessibilityOptions.isNoSolidStairs = jsonAccessibilityOptions.getBoolean("noSolidStairs")
                accessibilityOptions.isWheelchair = jsonAccessibilityOptions.getBoolean("wheelchair")
            } else {
                accessibilityOptions = AccessibilityOptions()
            }
        } catch (e: JSONException) {
            Timber.e(e, "Failed to parse routing accessibilityOptions json.")
            return AccessibilityOptions()
        }
        return accessibilityOptions
    }

    fun setAppRatingEnabled(context: Context, enabled: Boolean) {
        val editor = getPreferences(context).edit()
        editor.putBoolean("de.elnovel.mvgfahrinfo.muenchen.app_rating_enabled", enabled)
        editor.apply()
    }

    fun getActiveHistoryTab(context: Context): String? {
        return getPreferences(context).getString("de.elnovel.mvgfahrinfo.muenchen.active_history_tab", null)
    }

    fun setPreferredTripResultBarView(context: Context) {
        val editor = getPreferences(context).edit()
        editor.putString("de.elnovel.mvgfahrinfo.muenchen.preferred_trip_result_view", "BAR_VIEW")
        editor.apply()
    }

    /**
     * The default is 5 minutes when nothing is stored. hasNonDefaultSettings compares against the
     * same literal 5, so changing the default here means changing it there too.
     */
    fun getAlarmInMinutes(context: Context): Int {
        val prefs = getPreferences(context)
        return prefs.getInt("de.elnovel.mvgfahrinfo.muenchen.alarm_in_minutes", 5)
    }

    fun setCarSharingSupported(context: Context, enabled: Boolean) {
        val editor = getPreferences(context).edit()
        editor.putBoolean("de.elnovel.mvgfahrinfo.muenchen.car_sharing_supported", enabled)
        editor.apply()
    }

    /**
     * Gson returns null for a null JSON string, so this stays null until
     * storeAppRatingConfiguration has written a value.
     */
    fun getAppRatingConfiguration(context: Context): AppRatingConfiguration? {
        return Gson().fromJson(getPreferences(context).getString("de.elnovel.mvgfahrinfo.muenchen.app_rating_configuration_v2", null),
                AppRatingConfiguration::class.java)
    }

    fun setEolActive(context: Context, value: Boolean) {
        val editor = getPreferences(context).edit()
        editor.putBoolean("de.elnovel.mvgfahrinfo.muenchen.EOL_ACTIVE", value)
        editor.apply()
    }

    fun setEolAnnouncement(context: Context, value: Boolean) {
        val editor = getPreferences(context).edit()
        editor.putBoolean("de.elnovel.mvgfahrinfo.muenchen.EOL_ANNOUNCEMENT", value)
        editor.apply()
    }

    /**
     * The flag is stored exactly as passed; storing false stops shouldShowLocationPermissionDialog
     * from requesting the dialog.
     */
    fun setLocationPermissionDialogShown(context: Context, enabled: Boolean) {
        val editor = getPreferences(context).edit()
        editor.putBoolean("de.elnovel.mvgfahrinfo.muenchen.show_location_permission_dialog", enabled)
        editor.apply()
    }

    /**
     * Parses the DATE_FORMAT text stored by setIncidentsLastUpdateTime. A missing key and
     * unparsable text both return null, and the caller cannot tell them apart.
     */
    fun getIncidentsLastUpdateTime(context: Context): Date? {
        val prefs = getPreferences(context)
        val updatedFromString = prefs.getString("de.elnovel.mvgfahrinfo.muenchen.current_incidents_last_update_time", null)
        var lastUpdate: Date? = null

        if (updatedFromString != null) {
            try {
                lastUpdate = DATE_FORMAT.parse(updatedFromString)
            } catch (e: ParseException) {
                Timber.i(LOG_TAG, "Failed to parse last updateFrom time string")
            }
        }
        return lastUpdate
    }

    /**
     * Every accessor reopens the same private file by name. Android hands back one cached
     * SharedPreferences instance per name within a process, so repeated calls share one in-memory
     * copy. Internal visibility lets other code in the module use the same file.
     */
    internal fun getPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences("de.elnovel.mvgfahrinfo.muenchen.SETTINGS_FILE", Context.MODE_PRIVATE)
    }

    /**
     * Stores epoch milliseconds as decimal text rather than DATE_FORMAT, the same encoding that
     * setVersionCheckDate and setMessagesLastUpdated use.
     */
    fun setLastVersionCheck(context: Context, date: Date) {
        val editor = getPreferences(context).edit()
        editor.putString("de.elnovel.mvgfahrinfo.muenchen.last_versioncheck", date.time.toString())
        editor.apply()
    }

    /**
     * Returns the built-in default hash when none is stored; values saved under any other key name
     * are not seen here.
     */
    fun getStationListHash(context: Context): String? {
        return getPreferences(context).getString("de.elnovel.mvgfahrinfo.muenchen.current_stationlist_hash_v12", "64bfd16917ce3fbc5585bc14e4dee26a")
    }

    /**
     * Uses the same parsing and null rules as getIncidentsLastUpdateTime, for the key that
     * setScheduleChangesLastUpdateTime writes.
     */
    fun getScheduleChangesLastUpdateTime(context: Context): Date? {
        val preferences = getPreferences(context)
        val updatedFromString = preferences.getString("de.elnovel.mvgfahrinfo.muenchen.current_schedule_changes_last_update_time", null)
        var lastUpdate: Date? = null

        if (updatedFromString != null) {
            try {
                lastUpdate = DATE_FORMAT.parse(updatedFromString)
            } catch (e: ParseException) {
                Timber.i(LOG_TAG, "Failed to parse last updateFrom time string")
            }
        }

        return lastUpdate
    }

    fun setPreferredTripResultListView(context: Context) {
        val editor = getPreferences(context).edit()
        editor.putString("de.elnovel.mvgfahrinfo.muenchen.preferred_trip_result_view", "LIST_VIEW")
        editor.apply()
    }

    /**
     * Never returns null: a missing key and text that is not a JSON object both give a new empty
     * JSONObject, so callers must check for the fields they need.
     */
    fun getDepartureSearchState(context: Context): JSONObject {
        val prefs = getPreferences(context)
        val jsonString = prefs.getString("de.elnovel.mvgfahrinfo.muenchen.fragment_persistent_state_departure_search", null)

        if (jsonString != null) {
            try {
                return JSONObject(jsonString)
            } catch (e: JSONException) {
                Timber.e(e, "Failed to create JSON object for json string: $jsonString")
            }
        }

        return JSONObject()
    }

    /**
     * Stored as epoch-millisecond text; getMessagesLastUpdated turns it back into a Date with
     * toLong.
     */
    fun setMessagesLastUpdated(context: Context, date: Date) {
        val editor = getPreferences(context).edit()
        editor.putString("de.elnovel.mvgfahrinfo.muenchen.messages_last_updated", date.time.toString())
        editor.apply()
    }

    fun isEolActive(context: Context): Boolean {
        return getPreferences(context).getBoolean("de.elnovel.mvgfahrinfo.muenchen.EOL_ACTIVE", false)
    }

    /**
     * Gson writes the list as a JSON array; getMoreTabs reads it back through TabDataListType so
     * the elements come back as TabData.
     */
    fun setMoreTabs(context: Context, data: List<TabData>) {
        val json = Gson().toJson(data)
        getPreferences(context).edit().putString("de.elnovel.mvgfahrinfo.muenchen.moretab", json).apply()
    }

    fun isEolAnnouncement(context: Context): Boolean {
        return getPreferences(context).getBoolean("de.elnovel.mvgfahrinfo.muenchen.EOL_ANNOUNCEMENT", false)
    }

    /**
     * The empty-string default keeps the result non-null when nothing is stored, which the !!
     * relies on.
     */
    fun getFeaturedLoadingIndicator(context: Context): String {
        return getPreferences(context).getString("de.elnovel.mvgfahrinfo.muenchen.featured_loading_indicator", "")!!
    }

    /**
     * The caller's key is appended directly to the prefix, giving one timestamp per key; for
     * example, key abc is stored under the prefix followed by abc. The value is epoch milliseconds
     * as text.
     */
    fun setVersionCheckDate(context: Context, key: String, date: Date) {
        val editor = getPreferences(context).edit()
        editor.putString("de.elnovel.mvgfahrinfo.muenchen.versioncheck" + key, date.time.toString())
        editor.apply()
    }

    /**
     * Null means nothing, or an empty string, is stored; a JSONException returns a default
     * IsarCard rather than null. Each of the four ring and zone values is optional and set only
     * when present, so absent ones keep the IsarCard defaults.
     */
    fun getIsarCard(context: Context): IsarCard? {
        val isarCard: IsarCard?
        try {
            val isarCardJson = getPreferences(context).getString("de.elnovel.mvgfahrinfo.muenchen.isarcard_options", null)

            if (isarCardJson != null && isarCardJson.isNotEmpty()) {
                val jsonIsarCard = JSONObject(isarCardJson)

                isarCard = IsarCard()
                if (jsonIsarCard.has("ringFrom")) {
                    isarCard.setRingFrom(jsonIsarCard.getInt("ringFrom"))
                }
                if (jsonIsarCard.has("ringTo")) {
                    isarCard.setRingTo(jsonIsarCard.getInt("ringTo"))
                }
                if (jsonIsarCard.has("zoneFrom")) {
                    isarCard.setZoneFrom(jsonIsarCard.getInt("zoneFrom"))
                }
                if (jsonIsarCard.has("zoneTo")) {
                    isarCard.setZoneTo(jsonIsarCard.getInt("zoneTo"))
                }
            } else {
                isarCard = null
            }
        } catch (e: JSONException) {
            Timber.e(e, "Failed to parse routing isarcard json.")
            return IsarCard()
        }
        return isarCard
    }

    /**
     * Follows the same rules as getIncidentsLastUpdateTime, but logs a parse failure at error
     * level together with the stored text.
     */
    fun getLastStationListUpdateCheck(context: Context): Date? {
        val prefs = getPreferences(context)
        val isoDateString = prefs.getString("de.elnovel.mvgfahrinfo.muenchen.last_stationlist_update_check", null)
        var lastCheck: Date? = null
        if (isoDateString != null) {
            try {
                lastCheck = DATE_FORMAT.parse(isoDateString)
            } catch (e: ParseException) {
                Timber.e(e, "Failed to parse stored ISO date string for preference 'last_stationlist_update_check': $isoDateString")
            }
        }
        return lastCheck
    }

    /**
     * Reads the screen name and exit time written by setLastVisitedScreen. A blank or missing
     * value, a missing screen field or an unknown screen name gives null. The exit date is
     * optional: if it is missing or unparsable, the fallback is the current moment with its year
     * field set to the literal given below.
     */
    fun getLastVisitedScreenInfo(context: Context): ScreenInfo? {
        val lastVisitedScreen: String? = getPreferences(context).getString("de.elnovel.mvgfahrinfo.muenchen.last_visited_screen", null)

        return try {
            if (lastVisitedScreen?.isNotEmpty() == true) {
                val json = JSONObject(lastVisitedScreen)
                val screen = json.getString("screen")
                // valueOf throws IllegalArgumentException for a name that is not a Screen
                // constant; mapping that to null gives no screen info instead of an exception.
                val worker = try {
                    Screen.valueOf(screen)
                } catch (e: IllegalArgumentException) {
                    Timber.w(e, "Last visited screen is unknown:$screen")
                    null
                }

                // Every failure path in this block yields null, and the elvis below turns null
                // into the fallback date, so exitDate is never null.
                val exitDate = try {
                    val exitDateString = json.getString("exitDate")
                    DATE_FORMAT.parse(exitDateString)
                } catch (e: ParseException) {
                    Timber.w(e, "Failed to parse exitDate of screen info.")
                    null
                } catch (e: JSONException) {
                    Timber.e(e, "Failed to parse routing options json.")
                    null
                } ?: Calendar.getInstance(Locale.GERMANY).apply { set(Calendar.YEAR, 2000) }.time

                if (worker != null) ScreenInfo(worker, exitDate) else null
            } else {
                null
            }
        } catch (e: JSONException) {
            Timber.e(e, "Failed to parse routing options json.")
            null
        }
    }

    /**
     * Starts from the two feature flags whose default is true, so either one switched off counts
     * as non-default. It then compares routing and accessibility options with fresh default
     * instances, using their equals, and the alarm with 5. The || short-circuits, so later
     * preferences are not read once one differs. For example, bike and car sharing on, default
     * options and an alarm of 10 give true only at the last step.
     */
    fun hasNonDefaultSettings(context: Context): Boolean {
        var nonDefault = !isBikeFeatureActive(context)
        nonDefault = nonDefault || !isCarsharingEnabled(context)
        nonDefault = nonDefault || RoutingOptions() != getRoutingOptions(context)
        nonDefault = nonDefault || AccessibilityOptions() != getAccessibilityOptions(context)
        nonDefault = nonDefault || 5 != getAlarmInMinutes(context)
        return nonDefault
    }

    /**
     * Passes the stored string, or an empty string when nothing is stored, to LineFavorites;
     * setLineFavorites writes toJson output under the same key.
     */
    fun getLineFavorites(context: Context): LineFavorites {
        val prefs = getPreferences(context)
        return LineFavorites(prefs.getString("de.elnovel.mvgfahrinfo.muenchen.line_favorites", "")!!)
    }

    /**
     * Writes all seven booleans, including the two optional show…Info fields, so data written here
     * always has the keys that getAccessibilityOptions requires.
     */
    fun setAccessibilityOptions(context: Context, accessibilityOptions: AccessibilityOptions) {
        val editor = getPreferences(context).edit()
        var settingsJson: String

        try {
            val AccessibilityOptionsJson = JSONObject()
            AccessibilityOptionsJson.put("showEscalatorsInfo", accessibilityOptions.showEscalatorsInfo)
            AccessibilityOptionsJson.put("showElevatorsInfo", accessibilityOptions.showElevatorsInfo)
            AccessibilityOptionsJson.put("lowfloorVehicles", accessibilityOptions.isLowfloorVehicles)
            AccessibilityOptionsJson.put("noElevators", accessibilityOptions.isNoElevators)
            AccessibilityOptionsJson.put("noEscalators", accessibilityOptions.isNoEscalators)
            AccessibilityOptionsJson.put("noSolidStairs", accessibilityOptions.isNoSolidStairs)
            AccessibilityOptionsJson.put("wheelchair", accessibilityOptions.isWheelchair)
            settingsJson = AccessibilityOptionsJson.toString()
        } catch (e: JSONException) {
            Timber.e("Failed to stringify accessibility options to json.")
            return
        }

        editor.putString("de.elnovel.mvgfahrinfo.muenchen.accessibility_options", settingsJson)
        editor.apply()
    }

    /**
     * A filter exists only when all four parts are stored, and setLineFilter writes or removes all
     * four in one apply. Note that the Line constructor takes the notation before the labeling.
     */
    fun getLineFilter(context: Context): Line? {
        val product = getPreferences(context).getString("de.elnovel.mvgfahrinfo.muenchen.line_filter_product", null)
        val lineNotation = getPreferences(context).getString("de.elnovel.mvgfahrinfo.muenchen.line_filter_line_notation", null)
        val lineLabeling = getPreferences(context).getString("de.elnovel.mvgfahrinfo.muenchen.line_filter_line_labeling", null)
        val network = getPreferences(context).getString("de.elnovel.mvgfahrinfo.muenchen.line_filter_network", null)
        return if (product != null && lineLabeling != null && lineNotation != null && network != null) {
            Line(product, lineNotation, lineLabeling, network)
        } else {
            null
        }
    }

    fun setActiveHistoryTab(context: Context, historyTab: String) {
        val editor = getPreferences(context).edit()
        editor.putString("de.elnovel.mvgfahrinfo.muenchen.active_history_tab", historyTab)
        editor.apply()
    }

    /**
     * Rebuilds TariffInformation entries from the tariffs array written by
     * setLineTariffInformations. The list is filled one entry at a time and returned after the
     * catch, so a JSONException midway returns the entries parsed before it rather than an empty
     * list. A missing or empty string returns an empty list.
     */
    fun getLineTariffInformations(context: Context): List<TariffInformation> {
        val tariffInformations: MutableList<TariffInformation> = ArrayList()
        val lineTariffInformationsJson = getPreferences(context).getString("de.elnovel.mvgfahrinfo.muenchen.line_tariff_informations_v2", null)

        try {
            if (lineTariffInformationsJson != null && lineTariffInformationsJson.isNotEmpty()) {
                val lineTariffInformationsObject = JSONObject(lineTariffInformationsJson)
                val lineTariffInformationsArray = lineTariffInformationsObject.getJSONArray("tariffs")

                val tariffsCount = lineTariffInformationsArray.length()
                for (i in 0 until tariffsCount) {
                    val tariffJson = lineTariffInformationsArray.getJSONObject(i)
                    val transportTypeString = tariffJson.getString("transportType")
                    // valueOf needs the exact enum constant name, which the setter writes through
                    // transportType.name.
                    val transportType = TransportType.valueOf(transportTypeString)
                    val lineLabeling = tariffJson.getString("lineLabeling")
                    val text = tariffJson.getString("text")
                    val language = tariffJson.getString("language")
                    // link is optional: the setter leaves it out when null, and an absent key
                    // becomes null here.
                    val link = if (tariffJson.has("link")) tariffJson.getString("link") else null
                    // The constructor takes language before text; the JSON keys are matched by
                    // name, so their order in the setter does not matter.
                    tariffInformations.add(TariffInformation(transportType, lineLabeling, language, text, link))
                }
            }
        } catch (e: JSONException) {
            Timber.e(e, "Failed to parse line tariff informations json.")
        }

        return tariffInformations
    }

    fun setAlarmInMinutes(context: Context, alarmInMinutes: Int) {
        val editor = getPreferences(context).edit()
        editor.putInt("de.elnovel.mvgfahrinfo.muenchen.alarm_in_minutes", alarmInMinutes)
        editor.apply()
    }

    /**
     * Returns null when nothing is stored or the text is not a JSON object; only JSONException is
     * caught around the mapper call.
     */
    fun getHomeLocation(activity: Context): Location? {
        val homeLocationJson = getPreferences(activity).getString("de.elnovel.mvgfahrinfo.muenchen.location_home", null)

        if (homeLocationJson != null) {
            try {
                return LocationJsonMapper.fromJson(JSONObject(homeLocationJson))
            } catch (e: JSONException) {
                Timber.e(e, "Failed to create JSON object for json string: $homeLocationJson")
            }
        }

        return null
    }

    /**
     * Compares the new configuration with the stored one on three fields and writes only when
     * nothing is stored or one of them differs, so a change limited to other fields is not saved.
     * For example, stored values 7 days, 10 starts and 30 days before reappearance, with incoming
     * 7, 10 and 30, leave the stored JSON untouched.
     */
    fun storeAppRatingConfiguration(context: Context, appRatingConfiguration: AppRatingConfiguration) {
        val editor = getPreferences(context).edit()
        val jsonConverter = Gson()
        val oldConfiguration = getAppRatingConfiguration(context)

        if (oldConfiguration == null ||
                oldConfiguration.daysSinceInstallation != appRatingConfiguration.daysSinceInstallation ||
                oldConfiguration.startsSinceInstallation != appRatingConfiguration.startsSinceInstallation ||
                oldConfiguration.daysBeforeReappearance != appRatingConfiguration.daysBeforeReappearance) {
            Timber.d("Storing: $appRatingConfiguration")
            editor.putString("de.elnovel.mvgfahrinfo.muenchen.app_rating_configuration_v2", jsonConverter.toJson(appRatingConfiguration)).apply()
        }
    }

    /**
     * The default logging level is 0 when nothing is stored.
     */
    fun getLoggingLevel(context: Context): Int {
        val prefs = getPreferences(context)
        return prefs.getInt("de.elnovel.mvgfahrinfo.muenchen.logging_level", 0)
    }

    fun setBikeFeatureActive(context: Context, bikeFeatureActive: Boolean) {
        val editor = getPreferences(context).edit()
        editor.putBoolean("de.elnovel.mvgfahrinfo.muenchen.bike_feature_active", bikeFeatureActive)
        editor.apply()
    }

    /**
     * Parses the epoch-millisecond text from setMessagesLastUpdated. A missing key gives null;
     * text that is not a whole number makes toLong throw NumberFormatException, which is not
     * caught here.
     */
    fun getMessagesLastUpdated(context: Context): Date? {
        val prefs = getPreferences(context)
        val updatedFromString = prefs.getString("de.elnovel.mvgfahrinfo.muenchen.messages_last_updated", null)
        return updatedFromString?.let {
            val updatedFromTime = updatedFromString.toLong()
            Date(updatedFromTime)
        }
    }

    /**
     * Uses the same per-year key scheme as isBringMeHomeFavoriteRemoved, so the value applies only
     * to the current calendar year.
     */
    fun setBringMeHomeFavoriteRemoved(context: Context, bringMeHomeFavoriteRemoved: Boolean) {
        val year = Calendar.getInstance().get(Calendar.YEAR)
        val editor = getPreferences(context).edit()
        editor.putBoolean("de.elnovel.mvgfahrinfo.muenchen.bring_me_home_favorite_removed" + year, bringMeHomeFavoriteRemoved)
        editor.apply()
    }

    /**
     * An unset key (read with an empty default) and blank text both give null; otherwise Gson
     * parses with the TypeToken so the list elements are TabData.
     */
    fun getMoreTabs(context: Context): List<TabData>? {
        val moreTabListJson = getPreferences(context).getString("de.elnovel.mvgfahrinfo.muenchen.moretab", "")

        return if (!moreTabListJson.isNullOrBlank()) {
            val gson = Gson()
            gson.fromJson(moreTabListJson, TabDataListType())
        } else {
            null
        }
    }

    fun setCarsharingFeatureActive(context: Context, carsharingFeatureActive: Boolean) {
        val editor = getPreferences(context).edit()
        editor.putBoolean("de.elnovel.mvgfahrinfo.muenchen.carsharing_feature_active", carsharingFeatureActive)
        editor.apply()
    }

    /**
     * Each widget ID gets its own key suffix; for example, widget 42 reads the key ending in _42.
     * -1 means no place is stored for that widget.
     */
    fun getMyPlaceWidgetContent(context: Context, widgetID: Int): Long {
        val prefs = getPreferences(context)
        return prefs.getLong("de.elnovel.mvgfahrinfo.muenchen.my_place_widget_content_" + widgetID, -1)
    }

    /**
     * DATE_FORMAT text keeps millisecond precision and the zone offset, which
     * getIncidentsLastUpdateTime parses back.
     */
    fun setIncidentsLastUpdateTime(context: Context, date: Date) {
        val editor = getPreferences(context).edit()
        editor.putString("de.elnovel.mvgfahrinfo.muenchen.current_incidents_last_update_time", DATE_FORMAT.format(date))
        editor.apply()
    }

    /**
     * All six keys are required. If any is missing, getBoolean throws and the result is a fresh
     * default RoutingOptions, discarding the other stored values. A missing or empty string also
     * gives the default.
     */
    fun getRoutingOptions(context: Context): RoutingOptions {
        val routingOptions: RoutingOptions
        try {
            val routingOptionsJson = getPreferences(context).getString("de.elnovel.mvgfahrinfo.muenchen.routing_options", null)

            if (routingOptionsJson != null && routingOptionsJson.isNotEmpty()) {
                val jsonRoutingOptions = JSONObject(routingOptionsJson)

                routingOptions = RoutingOptions()
                routingOptions.isBoat = jsonRoutingOptions.getBoolean("transportTypeBoat")
                routingOptions.isTrain = jsonRoutingOptions.getBoolean("transportTypeTrain")
                routingOptions.isBus = jsonRoutingOptions.getBoolean("transportTypeBus")
                routingOptions.isUnderground = jsonRoutingOptions.getBoolean("transportTypeUnderground")
                routingOptions.isSbahn = jsonRoutingOptions.getBoolean("transportTypeSBahn")
                routingOptions.isTram = jsonRoutingOptions.getBoolean("transportTypeTram")

            } else {
                routingOptions = RoutingOptions()
            }
        } catch (e: JSONException) {
            Timber.e(e, "Failed to parse routing options json.")
            return RoutingOptions()
        }
        return routingOptions
    }

    /**
     * Overwrites the single stored entry; for example, index 7 is stored as 7, a bar, then the
     * formatted date. If the index itself contained a bar, the reader's comparison of the first
     * split part would never match.
     */
    fun setInformationLastDisplayed(app: Context, index: String, date: Date) {
        val dateString = DATE_FORMAT.format(date)
        val editor = getPreferences(app).edit()
        editor.putString("de.elnovel.mvgfahrinfo.muenchen.current_information_last_displayed_v3", index + "|" + dateString)
        editor.apply()
    }

    fun setScheduleChangesLastUpdateTime(context: Context, date: Date) {
        val editor = getPreferences(context).edit()
        editor.putString("de.elnovel.mvgfahrinfo.muenchen.current_schedule_changes_last_update_time", DATE_FORMAT.format(date))
        editor.apply()
    }

    /**
     * The default is empty text, so the result is non-null when unset even though the return type
     * is nullable.
     */
    fun getTripDetailsConnectionPanelState(context: Context): String? {
        return getPreferences(context).getString("de.elnovel.mvgfahrinfo.muenchen.trip_details_connection_panel_state", "")

    }

    fun setDepartureSearchState(context: Context, jsonObject: JSONObject) {
        val editor = getPreferences(context).edit()
        editor.putString("de.elnovel.mvgfahrinfo.muenchen.fragment_persistent_state_departure_search", jsonObject.toString())
        editor.apply()
    }

    /**
     * Works like getDepartureSearchState: a missing key or bad JSON gives a new empty object.
     */
    fun getTripSearchState(context: Context): JSONObject {
        val prefs = getPreferences(context)
        val jsonString = prefs.getString("de.elnovel.mvgfahrinfo.muenchen.fragment_persistent_state_trip_search", null)

        if (jsonString != null) {
            try {
                return JSONObject(jsonString)
            } catch (e: JSONException) {
                Timber.e("Failed to create JSON object for json string: $jsonString")
            }
        }
        return JSONObject()
    }

    /**
     * Reads false until something is stored; the contains-based check further down tells an
     * explicit false from an unset key.
     */
    fun isFabricEnabled(context: Context): Boolean {
        return getPreferences(context).getBoolean("de.elnovel.mvgfahrinfo.muenchen.use_fabric", false)
    }

    fun setFeaturedLoadingIndicator(context: Context, featuredLoadingIndicator: String) {
        val editor = getPreferences(context).edit()
        editor.putString("de.elnovel.mvgfahrinfo.muenchen.featured_loading_indicator", featuredLoadingIndicator)
        editor.apply()
    }

    fun isMatomoEnabled(context: Context): Boolean {
        return getPreferences(context).getBoolean("de.elnovel.mvgfahrinfo.muenchen.use_matomo", false)
    }

    /**
     * Paired with hasAppCrashed, which reads false until this stores true.
     */
    fun setAppCrashed(context: Context, hasCrashed: Boolean) {
        val editor = getPreferences(context).edit()
        editor.putBoolean("de.elnovel.mvgfahrinfo.muenchen.has_app_crashed", hasCrashed)
        editor.apply()
    }

    /**
     * Reads the epoch-millisecond text that setVersionCheckDate wrote under the same suffixed key.
     * The result is null when unset; non-numeric text makes toLong throw.
     */
    fun getVersionCheckDate(context: Context, key: String): Date? {
        val versionCheckTimeMillis = getPreferences(context).getString("de.elnovel.mvgfahrinfo.muenchen.versioncheck" + key, null)
        return versionCheckTimeMillis?.let { Date(versionCheckTimeMillis.toLong()) }
    }

    fun setStationListHash(context: Context, hash: String) {
        val editor = getPreferences(context).edit()
        editor.putString("de.elnovel.mvgfahrinfo.muenchen.current_stationlist_hash_v12", hash)
        editor.apply()
    }

    fun hasAppCrashed(context: Context): Boolean {
        return getPreferences(context).getBoolean("de.elnovel.mvgfahrinfo.muenchen.has_app_crashed", false)
    }

    /**
     * The language is written through toString, so getLanguageOptions gets that text back rather
     * than the original object.
     */
    fun setLanguageOptions(context: Context, languageOptions: LanguageOptions) {
        val editor = getPreferences(context).edit()

        editor.putString("SELECTED_LANGUAGE", languageOptions.returnCurrentLanguage().toString())
        editor.putBoolean("USE_SYSTEM_LANGUAGE", languageOptions.useSystemDefault())

        editor.apply()
    }

    /**
     * contains tells whether the flag was ever written, which the getter cannot do because its
     * false default looks the same as a stored false.
     */
    fun hasFabricPreference(context: Context): Boolean {
        return getPreferences(context).contains("de.elnovel.mvgfahrinfo.muenchen.use_fabric")
    }

    /**
     * Writes DATE_FORMAT text that getLastStationListUpdateCheck parses; setTestValuesEnabled
     * calls this to move the check into the past.
     */
    fun setStationListUpdateCheck(context: Context, date: Date) {
        val dateString = DATE_FORMAT.format(date)
        val editor = getPreferences(context).edit()
        editor.putString("de.elnovel.mvgfahrinfo.muenchen.last_stationlist_update_check", dateString)
        editor.apply()
    }

    fun hasMatomoPreference(context: Context): Boolean {
        return getPreferences(context).contains("de.elnovel.mvgfahrinfo.muenchen.use_matomo")
    }

    /**
     * Records the screen with the current time as its exit date. JSONObject writes the enum out
     * through toString, and getLastVisitedScreenInfo maps it back with Screen.valueOf, so the
     * round trip depends on that text being the constant name. apply sits inside the try, so
     * nothing is written if building the JSON fails.
     */
    fun setLastVisitedScreen(context: Context, screen: Screen) {
        val editor = getPreferences(context).edit()
        try {
            val json = JSONObject()
            json.put("screen", screen)
            json.put("exitDate", DATE_FORMAT.format(Date()))
            editor.putString("de.elnovel.mvgfahrinfo.muenchen.last_visited_screen", json.toString())
            editor.apply()
        } catch (e: JSONException) {
            Timber.e(e, "Failed to store last visited screen.")
        }
    }

    /**
     * The default is true, so app rating stays enabled until setAppRatingEnabled stores false.
     */
    fun isAppRatingEnabled(context: Context): Boolean {
        return getPreferences(context).getBoolean("de.elnovel.mvgfahrinfo.muenchen.app_rating_enabled", true)
    }

    fun setLineFavorites(context: Context, lineFavorites: LineFavorites) {
        val editor = getPreferences(context).edit()
        editor.putString("de.elnovel.mvgfahrinfo.muenchen.line_favorites", lineFavorites.toJson())
        editor.apply()
    }

    /**
     * The default is true; storing false makes hasNonDefaultSettings report true.
     */
    fun isBikeFeatureActive(context: Context): Boolean {
        return getPreferences(context).getBoolean("de.elnovel.mvgfahrinfo.muenchen.bike_feature_active", true)
    }

    /**
     * null clears all four parts; otherwise all four are written. Either way it is one apply, so
     * getLineFilter sees all four parts or none from this function.
     */
    fun setLineFilter(context: Context, line: Line?) {
        val editor = getPreferences(context).edit()
        if (line == null) {
            editor.remove("de.elnovel.mvgfahrinfo.muenchen.line_filter_product")
            editor.remove("de.elnovel.mvgfahrinfo.muenchen.line_filter_line_notation")
            editor.remove("de.elnovel.mvgfahrinfo.muenchen.line_filter_line_labeling")
            editor.remove("de.elnovel.mvgfahrinfo.muenchen.line_filter_network")
        } else {
            editor.putString("de.elnovel.mvgfahrinfo.muenchen.line_filter_product", line.product)
            editor.putString("de.elnovel.mvgfahrinfo.muenchen.line_filter_line_notation", line.lineNotation)
            editor.putString("de.elnovel.mvgfahrinfo.muenchen.line_filter_line_labeling", line.labeling)
            editor.putString("de.elnovel.mvgfahrinfo.muenchen.line_filter_network", line.network)
        }
        editor.apply()
    }

    fun hasBringMeHomeBeenActive(context: Context): Boolean {
        return getPreferences(context).getBoolean("de.elnovel.mvgfahrinfo.muenchen.bring_me_home_favorite_has_already_been_active", false)
    }

    /**
     * Builds a tariffs array with one object per entry. On a JSONException, nothing is written and
     * the previous stored value stays.
     */
    fun setLineTariffInformations(context: Context, tariffInformations: List<TariffInformation>) {
        val editor = getPreferences(context).edit()
        var jsonString: String

        try {
            val jsonObject = JSONObject()
            val jsonArray = JSONArray()
            for (tariffInformation in tariffInformations) {
                val transportType = tariffInformation.transportType
                val lineLabeling = tariffInformation.lineLabeling
                val language = tariffInformation.language
                val text = tariffInformation.text
                val link = tariffInformation.link
                val json = JSONObject()
                // Stored as the enum constant name so that TransportType.valueOf can read it back.
                json.put("transportType", transportType.name)
                json.put("lineLabeling", lineLabeling)
                json.put("text", text)
                json.put("language", language)
                if (link != null) {
                    json.put("link", link)
                }
                jsonArray.put(json)
            }
            jsonObject.put("tariffs", jsonArray)
            jsonString = jsonObject.toString()
        } catch (e: JSONException) {
            Timber.e("Failed to stringify tariff informations to json.")
            return
        }
        editor.putString("de.elnovel.mvgfahrinfo.muenchen.line_tariff_informations_v2", jsonString)
        editor.apply()
    }

    /**
     * A one-line write of the flag that hasBringMeHomeBeenActive reads with a false default.
     */
    fun setBringMeHomeBeenActive(context: Context, active: Boolean) {
        getPreferences(context).edit().putBoolean("de.elnovel.mvgfahrinfo.muenchen.bring_me_home_favorite_has_already_been_active", active).apply()
    }

    /**
     * The current year is appended to the key, as in setBringMeHomeFavoriteRemoved, so a new year
     * reads false until set again.
     */
    fun isBringMeHomeFavoriteRemoved(context: Context): Boolean {
        val year = Calendar.getInstance().get(Calendar.YEAR)
        return getPreferences(context).getBoolean("de.elnovel.mvgfahrinfo.muenchen.bring_me_home_favorite_removed" + year, false)
    }

    /**
     * Stored as the mapper's JSON text, which getHomeLocation parses back.
     */
    fun setHomeLocation(activity: Context, location: Location) {
        val editor = getPreferences(activity).edit()
        editor.putString("de.elnovel.mvgfahrinfo.muenchen.location_home", LocationJsonMapper.toJson(location).toString())
        editor.apply()
    }

    /**
     * The default is true, so car sharing counts as supported until false is stored.
     */
    fun isCarSharingSupported(context: Context): Boolean {
        return getPreferences(context).getBoolean("de.elnovel.mvgfahrinfo.muenchen.car_sharing_supported", true)
    }

    fun setLoggingLevel(context: Context, loggingLevel: Int) {
        val editor = getPreferences(context).edit()
        editor.putInt("de.elnovel.mvgfahrinfo.muenchen.logging_level", loggingLevel)
        editor.apply()
    }

    /**
     * Returns the same value as isCarsharingAvailabilityShown; hasNonDefaultSettings uses this
     * function.
     */
    fun isCarsharingEnabled(context: Context): Boolean {
        return isCarsharingAvailabilityShown(context)
    }

    /**
     * Stores the place ID under a key suffixed with the widget ID; clearMyPlaceWidgetContent
     * removes that same key.
     */
    fun setMyPlaceWidgetContent(context: Context, widgetID: Int, myPlaceID: Long) {
        val editor = getPreferences(context).edit()
        editor.putLong("de.elnovel.mvgfahrinfo.muenchen.my_place_widget_content_" + widgetID, myPlaceID)
        editor.apply()
    }

    /**
     * featureName is used as the raw key with no prefix, so it shares the file with every other
     * key. A name matching a key that holds a non-boolean value would make getBoolean throw
     * ClassCastException.
     */
    fun isFeatureEnabled(context: Context, featureName: String): Boolean {
        return getPreferences(context).getBoolean(featureName, false)
    }

    /**
     * Writes under the same raw, unprefixed key that isFeatureEnabled reads.
     */
    fun setFeatureEnabled(context: Context, featureName: String, active: Boolean) {
        val editor = getPreferences(context).edit()
        editor.putBoolean(featureName, active)
        editor.apply()
    }

    fun setPlansPositioningActive(context: Context, plansPositioningActive: Boolean) {
        val editor = getPreferences(context).edit()
        editor.putBoolean("de.elnovel.mvgfahrinfo.muenchen.plans_positioning_active", plansPositioningActive)
        editor.apply()
    }

    /**
     * The default is true, so plans positioning is on until setPlansPositioningActive stores
     * false.
     */
    fun isPlansPositioningActive(context: Context): Boolean {
        return getPreferences(context).getBoolean("de.elnovel.mvgfahrinfo.muenchen.plans_positioning_active", true)
    }

    /**
     * Reads the key setCarsharingFeatureActive writes; on until switched off.
     */
    fun isCarsharingAvailabilityShown(context: Context): Boolean {
        return getPreferences(context).getBoolean("de.elnovel.mvgfahrinfo.muenchen.carsharing_feature_active", true)
    }

    /**
     * Always true; the context is not read.
     */
    fun isMapItemEnabled(context: Context): Boolean = true

    /**
     * Always true; the context is not read.
     */
    fun isNavigateItemEnabled(context: Context): Boolean = true

    /**
     * True while there are valid incidents that have not been read.
     */
    fun hasUnreadNews(context: Context): Boolean {
        // Computed from ServiceLocator2's message store, not from this preference file: true when
        // findActiveByType returns any INCIDENT message.
        return ServiceLocator2.getMessages().findActiveByType(Message.MessageType.INCIDENT).isNotEmpty()
    }

    /**
     * Stores the location as mapper JSON under the last_destination key, in the same format
     * setHomeLocation uses.
     */
    fun saveLastDestination(context: Context, location: Location) {
        getPreferences(context).edit()
            .putString("de.elnovel.mvgfahrinfo.muenchen.last_destination", LocationJsonMapper.toJson(location).toString())
            .apply()
    }

    /**
     * A one-way flag: only true is ever written here.
     */
    fun setTripSearchOpened(context: Context) {
        getPreferences(context).edit().putBoolean("de.elnovel.mvgfahrinfo.muenchen.trip_search_opened", true).apply()
    }

    /**
     * Gson needs a TypeToken subclass to keep the List<TabData> element type at runtime, which a
     * plain class token would lose to erasure; getMoreTabs creates one on each call.
     */
    @Suppress("ClassNaming")
    private class TabDataListType internal constructor() : TypeToken<List<TabData>>()
}
