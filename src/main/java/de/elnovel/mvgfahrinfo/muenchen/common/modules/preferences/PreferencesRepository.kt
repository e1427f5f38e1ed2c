/*
 * Reads and writes app settings and small cached state in one private SharedPreferences file,
 * mostly through paired commit/get methods that each own one key constant. Every write opens an
 * editor, puts the values and calls commit(), which writes to disk before returning. Structured
 * values such as routing, accessibility and IsarCard options, tariff information, the last visited
 * screen, the home location and fragment states are stored as JSON strings, and the getters fall
 * back to defaults or null when the value is missing or malformed. Dates are stored in one of two
 * forms: as strings in the SDF pattern, or as epoch milliseconds kept as a string or a long. Some
 * keys take a suffix, such as the REST version, a widget ID, the current year or a caller-supplied
 * key, so that one prefix can hold several separate values.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences

import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Config
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.JsonObjects
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType
import tariff.TariffRepository as LineTariffInformation
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.AccessibilityOptions
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.IsarCard
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.LanguageOptions
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.LineFavorites
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.RoutingOptions
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.ScreenInfo
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Line
import navigation.Screen

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

import org.apache.commons.lang3.Validate
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

/**
 * A stateless singleton apart from its constants and the shared date formatter. Each method opens
 * the preferences file again from the Context it is given, so callers may pass any Context of the
 * app.
 */
object PreferencesRepository {

    /**
     * Passed as the message argument of Timber.w in the two last-update getters.
     */
    private val TAG = PreferencesRepository::class.java.name

    /**
     * Default for getAlarmInMinutes. It is also the baseline that
     * areConnectionOrDepartureRelevantSettingsChanged compares against, so a stored value of
     * exactly 5 counts as unchanged.
     */
    private const val DEFAULT_ALARM_MINUTES = 5

    /**
     * The constant names are stored as plain strings under PREFERRED_TRIP_RESULT_VIEW. A missing
     * value is read as LIST_VIEW.
     */
    private enum class PreferredTripResultView {
        BAR_VIEW, LIST_VIEW
    }

    /**
     * Shared by every method that stores dates as strings, so anything written with format() must
     * be read back with this same pattern. The pattern carries milliseconds and a numeric zone
     * offset ("Z"). No Locale is passed, so the device default locale applies.
     */
    private val SDF = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ")

    /**
     * Name of the single preferences file that holds every key below. getSharedPreferences opens
     * it in MODE_PRIVATE.
     */
    val SHARED_SETTINGS_FILE: String = "de.elnovel.mvgfahrinfo.muenchen.SETTINGS_FILE"
    /**
     * Used only as a prefix; the REST version from Config is appended, so each API version keeps
     * its own station list hash.
     */
    val CURRENT_STATIONLIST_HASH = "de.elnovel.mvgfahrinfo.muenchen.current_stationlist_hash_"
    /**
     * Used as-is with no suffix and stored as an Int by commitTicketListHashToSharedPreferences.
     */
    val CURRENT_TICKETLIST_HASH = "de.elnovel.mvgfahrinfo.muenchen.current_ticketlist_hash_2019tsr"
    /**
     * A prefix like CURRENT_STATIONLIST_HASH; the REST version is appended when reading and
     * writing.
     */
    val CURRENT_STATIONLIST_VERSION = "de.elnovel.mvgfahrinfo.muenchen.current_stationlist_version_"
    val LAST_STATIONLIST_UPDATE_CHECK = "de.elnovel.mvgfahrinfo.muenchen.last_stationlist_update_check"

    /**
     * Every key string here is the persisted name. Changing one leaves values already stored under
     * the old name unread, and the getters then return their defaults.
     */
    val MESSAGES_LAST_UPDATED = "de.elnovel.mvgfahrinfo.muenchen.messages_last_updated"
    /**
     * The constant's name is spelled as it stands; only the string value matters for storage.
     */
    val ALARM_IN_MINTUES = "de.elnovel.mvgfahrinfo.muenchen.alarm_in_minutes"
    val BIKE_FEATURE_ACTIVE = "de.elnovel.mvgfahrinfo.muenchen.bike_feature_active"
    val CARSHARING_FEATURE_ACTIVE = "de.elnovel.mvgfahrinfo.muenchen.carsharing_feature_active"
    val ROUTING_OPTIONS = "de.elnovel.mvgfahrinfo.muenchen.routing_options"
    val ACCESSIBILITY_OPTIONS = "de.elnovel.mvgfahrinfo.muenchen.accessibility_options"
    val ISARCARD_OPTIONS = "de.elnovel.mvgfahrinfo.muenchen.isarcard_options"
    val ACTIVE_HISTORY_TAB = "de.elnovel.mvgfahrinfo.muenchen.active_history_tab"
    val ACTIVE_TICKET_LIST_TAB = "de.elnovel.mvgfahrinfo.muenchen.active_ticket_list_tab"
    val ACTIVE_MESSAGES_TAB = "de.elnovel.mvgfahrinfo.muenchen.active_messages_tab"
    val ACTIVE_MORE_TAB = "de.elnovel.mvgfahrinfo.muenchen.active_more_tab"
    val FRAGMENT_PERSISTENT_STATE_TRIP_SEARCH = "de.elnovel.mvgfahrinfo.muenchen.fragment_persistent_state_trip_search"
    val FRAGMENT_PERSISTENT_STATE_DEPARTURE_SEARCH = "de.elnovel.mvgfahrinfo.muenchen.fragment_persistent_state_departure_search"
    val LOCATION_HOME = "de.elnovel.mvgfahrinfo.muenchen.location_home"
    val CURRENT_MESSAGES_COUNT = "de.elnovel.mvgfahrinfo.muenchen.current_messages_count"
    val CURRENT_SCHEDULE_CHANGES_LAST_UPDATE_TIME = "de.elnovel.mvgfahrinfo.muenchen.current_schedule_changes_last_update_time"
    val CURRENT_INCIDENTS_LAST_UPDATE_TIME = "de.elnovel.mvgfahrinfo.muenchen.current_incidents_last_update_time"
    val WHATS_NEW_ALREADY_DISPLAYED_OLD = "de.elnovel.mvgfahrinfo.muenchen.whats_new_already_displayed"
    val WHATS_NEW_ALREADY_DISPLAYED = "de.elnovel.mvgfahrinfo.muenchen.whats_new_already_displayed_new"
    val WHATS_NEW_ALREADY_DISPLAYABLE_IN_NAVIGATION = "de.elnovel.mvgfahrinfo.muenchen.whats_new_displayable_in_nav"
    /**
     * A namespace prefix; setVersionCheckNeededDate and getVersionCheckNeededDate append the
     * caller's key to it.
     */
    val VERSION_CHECK_NS = "de.elnovel.mvgfahrinfo.muenchen.versioncheck"
    val LAST_VERSION_CHECK = "de.elnovel.mvgfahrinfo.muenchen.last_versioncheck"
    val PREFERRED_TRIP_RESULT_VIEW = "de.elnovel.mvgfahrinfo.muenchen.preferred_trip_result_view"
    val LAST_VISITED_SCREEN = "de.elnovel.mvgfahrinfo.muenchen.last_visited_screen"
    val WIESN_FEATURE_ACTIVE = "de.elnovel.mvgfahrinfo.muenchen.wiesn_feature_active"
    val PLANS_POSITIONING_ACTIVE = "de.elnovel.mvgfahrinfo.muenchen.plans_positioning_active"
    /**
     * Both removal prefixes get the current calendar year appended, which gives a separate flag
     * per year.
     */
    val WIESN_FAVORITE_REMOVED_PREFIX = "de.elnovel.mvgfahrinfo.muenchen.wiesn_favorite_removed"
    val BRING_ME_HOME_FAVORITE_REMOVED_PREFIX = "de.elnovel.mvgfahrinfo.muenchen.bring_me_home_favorite_removed"
    /**
     * Used without any suffix, despite the PREFIX in its name.
     */
    val BRING_ME_HOME_FAVORITE_HAS_ALREAD_BEEN_ACTIVE_PREFIX = "de.elnovel.mvgfahrinfo.muenchen.bring_me_home_favorite_has_already_been_active"
    val FEATURED_LOADING_INDICATOR = "de.elnovel.mvgfahrinfo.muenchen.featured_loading_indicator"
    val STRIPE_TICKET_NR_OF_STRIPES = "de.elnovel.mvgfahrinfo.muenchen.stripe_ticket_nr_of_stripes"
    val USE_FABRIC = "de.elnovel.mvgfahrinfo.muenchen.use_fabric"
    val USE_MATOMO = "de.elnovel.mvgfahrinfo.muenchen.use_matomo"
    val LINE_FAVORITES = "de.elnovel.mvgfahrinfo.muenchen.line_favorites"
    val LINE_TARIFF_INFORMATIONS = "de.elnovel.mvgfahrinfo.muenchen.line_tariff_informations"
    /**
     * The three line filter keys together hold one Line. commitLineFilter writes or removes them
     * as a group.
     */
    private var USE_TEST_VALUES = "de.elnovel.mvgfahrinfo.muenchen.use_test_values"
    private var LINE_FILTER_PRODUCT = "de.elnovel.mvgfahrinfo.muenchen.line_filter_product"
    private var LINE_FILTER_LINE_NOTATION = "de.elnovel.mvgfahrinfo.muenchen.line_filter_line_notation"
    private var LINE_FILTER_LABELING = "de.elnovel.mvgfahrinfo.muenchen.line_filter_line_labeling"
    val USE_PNS = "de.elnovel.mvgfahrinfo.muenchen.use_pns"
    val LOGGING_LEVEL = "de.elnovel.mvgfahrinfo.muenchen.logging_level"

    /**
     * The widget ID is appended, which gives one stored place ID per home screen widget.
     */
    val MY_PLACE_WIDGET_CONTENT = "de.elnovel.mvgfahrinfo.muenchen.my_place_widget_content_"

    val ANDROID_4_NOTICE_REMOVED = "de.elnovel.mvgfahrinfo.muenchen.android_4_notice_removed"
    val ANDROID_4_NOTICE_LAST_SHOWN =
        "de.elnovel.mvgfahrinfo.muenchen.android_4_notice_last_shown"
    val DHID_MIGRATION_DONE = "de.elnovel.mvgfahrinfo.muenchen.dhid_migration_done"

    val EXIT_LIST_HASH = "de.elnovel.mvgfahrinfo.muenchen.exit_list_hash"
    val TARIFF_REFORM_RINGS_ACTIVE = "de.elnovel.mvgfahrinfo.muenchen.tariff_reform_rings_active"
    val TARIFF_REFORM_ZONES_ACTIVE = "de.elnovel.mvgfahrinfo.muenchen.tariff_reform_zones_active"
    /**
     * Holds epoch milliseconds as a Long. Zero means unset (see getTariffReformTariffSwitchDate).
     */
    val TARIFF_REFORM_TARIFFSWITCH_DATE = "de.elnovel.mvgfahrinfo.muenchen.tariff_reform_tariffswitch_data"
    val TSR_FAVS_NOTICE_REMOVED = "de.elnovel.mvgfahrinfo.muenchen.tsr_favs_notice_removed"

    /**
     * Treats two versions as equal when they match up to their last dot. For example, a stored
     * "5.2.1" and an installed "5.2.3" both cut to "5.2" and give true, while an installed "5.3.0"
     * gives false. A version with no dot is kept whole by substringBeforeLast, so it must match
     * exactly.
     */
    fun isWhatsNewAlreadyDisplayed(app: App): Boolean {
        Validate.notNull(app, "app must not be null.")
        val whatsNewAlreadyDisplayedVersion = getSharedPreferences(app).getString(WHATS_NEW_ALREADY_DISPLAYED, null)
        val appVersion = app.packageManager.getPackageInfo(app.packageName, 0).versionName

        // A missing or blank value on either side reports "not displayed yet".
        if (whatsNewAlreadyDisplayedVersion == null || whatsNewAlreadyDisplayedVersion.isBlank() || appVersion == null || appVersion.isBlank()) {
            return false
        }

        return whatsNewAlreadyDisplayedVersion.substringBeforeLast('.') == appVersion.substringBeforeLast('.')
    }

    fun commitWhatsNewAlreadyDisplayed(app: App) {
        Validate.notNull(app, "app must not be null.")
        val sharedPreferences = getSharedPreferences(app)
        val editor = sharedPreferences.edit()
        // Stores the full versionName. The read side compares only the part before the last dot,
        // so a later patch release does not count as new.
        editor.putString(WHATS_NEW_ALREADY_DISPLAYED, app.packageManager.getPackageInfo(app.packageName, 0).versionName)
        editor.commit()
    }

    /**
     * Defaults to false until commitWhatsNewDisplayableInNavigation has stored a value.
     */
    fun isWhatsNewDisplayableInNavigation(context: Context): Boolean {
        val sharedPreferences = getSharedPreferences(context)
        return sharedPreferences.getBoolean(WHATS_NEW_ALREADY_DISPLAYABLE_IN_NAVIGATION, false)
    }

    fun commitWhatsNewDisplayableInNavigation(activity: Activity, displayableInNavigation: Boolean) {
        Validate.notNull(activity, "activity must not be null.")
        val sharedPreferences = getSharedPreferences(activity)
        val editor = sharedPreferences.edit()
        editor.putBoolean(WHATS_NEW_ALREADY_DISPLAYABLE_IN_NAVIGATION, displayableInNavigation)
        editor.commit()
    }

    /**
     * Returns null when nothing is stored, when the JSON cannot be parsed, or when the stored
     * screen name is no longer a Screen constant. If the screen is valid but the date is missing
     * or unparsable, a fallback date is used instead, so a screen alone is enough for a result.
     */
    fun getLastVisitedScreen(activity: Activity): ScreenInfo? {
        val sharedPreferences = getSharedPreferences(activity)
        var exitScreen: Screen? = null
        var exitDate: Date? = null
        try {
            val jsonString = sharedPreferences.getString(LAST_VISITED_SCREEN, null)
            if (jsonString != null && !jsonString.isEmpty()) {
                val jsonObject = JSONObject(jsonString)
                val screenName = jsonObject.getString("screen")
                try {
                    // valueOf throws IllegalArgumentException for an unknown name, for example a
                    // constant that was renamed. Catching it here lets parsing go on, but
                    // exitScreen stays null and the method returns null.
                    exitScreen = Screen.valueOf(screenName)
                } catch (e: IllegalArgumentException) {
                    Timber.i(e, "Last visited screen is unknown:$screenName")
                }
                // If this key is missing, getString throws JSONException after exitScreen is
                // already set. The outer catch then leaves exitDate null, and the fallback below
                // applies.
                exitDate = SDF.parse(jsonObject.getString("exitDate"))
            }
        } catch (e: ParseException) {
            Timber.i(e, "Failed to parse exitDate of screen info.")
        } catch (e: JSONException) {
            Timber.e(e, "Failed to parse routing options json.")
        }
        // Without a known screen the date is not useful, so no ScreenInfo is built.
        if (exitScreen == null) {
            return null
        }
        if (exitDate == null) {
            // getInstance starts from the current time, so only the year field changes. Month, day
            // and time of day stay as they are now, which gives a date far in the past.
            val c = Calendar.getInstance(Locale.GERMANY)
            c.set(Calendar.YEAR, 2000)
            exitDate = c.time
        }

        return ScreenInfo(exitScreen, exitDate)
    }

    /**
     * Writes the screen and the current time as a small JSON object. getLastVisitedScreen parses
     * the screen back with Screen.valueOf, so the stored text must be the constant's name.
     */
    fun commitLastVisitedScreen(activity: Activity, screen: Screen) {
        Validate.notNull(activity, "activity must not be null.")
        Validate.notNull(activity, "screen must not be null.")
        val sharedPreferences = getSharedPreferences(activity)
        val editor = sharedPreferences.edit()

        val jsonObject = JSONObject()

        try {
            jsonObject.put("screen", screen)
            // Formatted with SDF so that getLastVisitedScreen can parse it with the same pattern.
            jsonObject.put("exitDate", SDF.format(Date()))
            editor.putString(LAST_VISITED_SCREEN, jsonObject.toString())
            editor.commit()
        } catch (e: JSONException) {
            Timber.w(e, "Failed to store last visited screen.")
        }

    }

    /**
     * The key carries the current REST version as a suffix. For example, restVersion "5" writes to
     * the hash prefix followed by "5" and leaves hashes stored for other versions untouched.
     */
    fun commitHashToSharedPreferences(context: Context, hash: String) {
        val sharedPreferences = getSharedPreferences(context)
        val editor = sharedPreferences.edit()
        val restVersion = Config.getInstance().restVersion
        editor.putString(CURRENT_STATIONLIST_HASH + restVersion, hash)
        editor.commit()
    }

    /**
     * Falls back to Config's stationDataInitialHash when no hash has been stored for the current
     * REST version, including right after a REST version change.
     */
    fun getCurrentHash(context: Context): String? {
        val restVersion = Config.getInstance().restVersion
        val stationDataInitialHash = Config.getInstance().stationDataInitialHash
        return getSharedPreferences(context).getString(CURRENT_STATIONLIST_HASH + restVersion, stationDataInitialHash)
    }

    /**
     * Stored as an Int under a key with no version suffix.
     */
    fun commitTicketListHashToSharedPreferences(context: Context, hash: Int) {
        val sharedPreferences = getSharedPreferences(context)
        val editor = sharedPreferences.edit()
        editor.putInt(CURRENT_TICKETLIST_HASH, hash)
        editor.commit()
    }

    /**
     * Returns 0 when no ticket list hash has been stored.
     */
    fun getCurrentTicketListHash(context: Context): Int {
        return getSharedPreferences(context).getInt(CURRENT_TICKETLIST_HASH, 0)
    }

    fun setBarViewAsPreferredTripResult(activity: Activity) {
        val sharedPreferences = getSharedPreferences(activity)
        val editor = sharedPreferences.edit()
        // Stores the enum constant's name, which both isTripResult... methods compare against.
        editor.putString(PREFERRED_TRIP_RESULT_VIEW, PreferredTripResultView.BAR_VIEW.name)
        editor.commit()
    }

    fun setListViewAsPreferredTripResult(activity: Activity) {
        val sharedPreferences = getSharedPreferences(activity)
        val editor = sharedPreferences.edit()
        editor.putString(PREFERRED_TRIP_RESULT_VIEW, PreferredTripResultView.LIST_VIEW.name)
        editor.commit()
    }

    /**
     * Reads a missing value as LIST_VIEW, so this returns false until
     * setBarViewAsPreferredTripResult has been called.
     */
    fun isTripResultAsBarViewPreferred(activity: Activity): Boolean {
        val sharedPreferences = getSharedPreferences(activity)
        return sharedPreferences.getString(PREFERRED_TRIP_RESULT_VIEW, PreferredTripResultView.LIST_VIEW.name) == PreferredTripResultView.BAR_VIEW.name
    }

    /**
     * Reads a missing value as LIST_VIEW, so this returns true on a fresh install.
     */
    fun isTripResultAsListViewPreferred(activity: Activity): Boolean {
        val sharedPreferences = getSharedPreferences(activity)
        return sharedPreferences.getString(PREFERRED_TRIP_RESULT_VIEW, PreferredTripResultView.LIST_VIEW.name) == PreferredTripResultView.LIST_VIEW.name
    }

    /**
     * Despite the parameter name, the value stored is the station list version. It goes under a
     * key suffixed with the current REST version.
     */
    fun commitVersionToSharedPreferences(context: Context, hash: String) {
        val sharedPreferences = getSharedPreferences(context)
        val editor = sharedPreferences.edit()
        val restVersion = Config.getInstance().restVersion
        editor.putString(CURRENT_STATIONLIST_VERSION + restVersion, hash)
        editor.commit()
    }

    /**
     * Falls back to Config's stationDataInitialVersion, turned into a string, when nothing is
     * stored for the current REST version.
     */
    fun getCurrentVersion(context: Context): String? {
        val stationDataInitialVersion = Config.getInstance().stationDataInitialVersion
        val restVersion = Config.getInstance().restVersion
        return getSharedPreferences(context).getString(CURRENT_STATIONLIST_VERSION + restVersion, stationDataInitialVersion.toString())
    }

    /**
     * Returns null when the key was never written, was removed by resetLastUpdateTimestamps, or
     * holds text that SDF cannot parse.
     */
    fun getLastStationlistUpdateCheck(activity: Activity): Date? {
        val sharedPreferences = getSharedPreferences(activity)

        val dateString = sharedPreferences.getString(LAST_STATIONLIST_UPDATE_CHECK, null)
        var date: Date? = null
        if (dateString != null) {
            try {
                date = SDF.parse(dateString)
            } catch (e: ParseException) {
                Timber.w(
                    e,
                    "Failed to parse stored ISO date string for preference 'last_stationlist_update_check': $dateString"
                )
            }

        }
        return date
    }

    /**
     * Stores the date as an SDF string, the form that getLastStationlistUpdateCheck parses.
     */
    fun commitLastStationlistUpdateCheck(context: Context, date: Date) {
        Validate.notNull(date, "date must not be null.")
        val dateString = SDF.format(date)
        val editor = getSharedPreferences(context).edit()
        editor.putString(LAST_STATIONLIST_UPDATE_CHECK, dateString)
        editor.commit()
    }

    /**
     * Validate.notNull throws for a null value before the !! below is reached, so null input ends
     * in an exception and nothing is written.
     */
    fun commitAlarmInMinutes(activity: Activity, alarmInMinutes: Int?) {
        Validate.notNull(alarmInMinutes, "alarmInMinutes must not be null.")
        val editor = getSharedPreferences(activity).edit()
        editor.putInt(ALARM_IN_MINTUES, alarmInMinutes!!)
        editor.commit()
    }

    fun getAlarmInMinutes(context: Context): Int {
        // Returns DEFAULT_ALARM_MINUTES (5) when nothing is stored.
        return getSharedPreferences(context).getInt(ALARM_IN_MINTUES, DEFAULT_ALARM_MINUTES)
    }

    /**
     * A null line removes all three parts in the same commit, so getLineFilter then returns null.
     * A non-null line overwrites all three parts.
     */
    fun commitLineFilter(activity: Activity, line: Line?) {
        val sharedPreferences = getSharedPreferences(activity)
        val editor = sharedPreferences.edit()
        if (line == null) {
            editor.remove(LINE_FILTER_PRODUCT)
            editor.remove(LINE_FILTER_LINE_NOTATION)
            editor.remove(LINE_FILTER_LABELING)
        } else {
            editor.putString(LINE_FILTER_PRODUCT, line.product)
            editor.putString(LINE_FILTER_LINE_NOTATION, line.lineNotation)
            editor.putString(LINE_FILTER_LABELING, line.labeling)

        }
        editor.commit()
    }

    /**
     * Rebuilds a Line only when all three parts are present; if any part is missing, the result is
     * null. The fourth constructor argument is always an empty string.
     */
    fun getLineFilter(context: Context): Line? {
        val product = getSharedPreferences(context).getString(LINE_FILTER_PRODUCT, null)
        val lineNotation = getSharedPreferences(context).getString(LINE_FILTER_LINE_NOTATION, null)
        val labeling = getSharedPreferences(context).getString(LINE_FILTER_LABELING, null)

        return if (product == null || labeling == null || lineNotation == null) {
            null
        } else Line(product, lineNotation, labeling, "")

    }

    fun commitBikeFeatureActive(activity: Activity, bikeFeatureActive: Boolean) {
        Validate.notNull(bikeFeatureActive, "bikeFeatureActive must not be null.")
        val editor = getSharedPreferences(activity).edit()
        editor.putBoolean(BIKE_FEATURE_ACTIVE, bikeFeatureActive)
        editor.commit()
    }

    fun commitCarsharingFeatureActive(activity: Activity, carsharingFeatureActive: Boolean) {
        Validate.notNull(carsharingFeatureActive, "carsharingFeatureActive must not be null.")
        val editor = getSharedPreferences(activity).edit()
        editor.putBoolean(CARSHARING_FEATURE_ACTIVE, carsharingFeatureActive)
        editor.commit()
    }

    /**
     * Defaults to true. A stored false makes areConnectionOrDepartureRelevantSettingsChanged
     * report a change.
     */
    fun isBikeFeatureActive(activity: Activity): Boolean {
        return getSharedPreferences(activity).getBoolean(BIKE_FEATURE_ACTIVE, true)
    }

    /**
     * Defaults to true, like the bike flag, and is checked the same way.
     */
    fun isCarsharingFeatureActive(activity: Activity): Boolean {
        return getSharedPreferences(activity).getBoolean(CARSHARING_FEATURE_ACTIVE, true)
    }

    /**
     * Stores the given JSON as it is, without checking keys. getRoutingOptions needs all six
     * transportType keys as booleans, or it returns defaults.
     */
    fun commitRoutingOptions(activity: Activity, jsonObjectRoutingOptions: JSONObject) {
        Validate.notNull(jsonObjectRoutingOptions, "jsonObjectRoutingOptions must not be null.")
        val sharedPreferences = getSharedPreferences(activity)
        val editor = sharedPreferences.edit()
        editor.putString(ROUTING_OPTIONS, jsonObjectRoutingOptions.toString())
        editor.commit()
    }

    /**
     * The six key names written here must match the ones getRoutingOptions reads.
     */
    fun commitRoutingOptions(activity: Activity, routingOptions: RoutingOptions) {
        Validate.notNull(routingOptions, "routingOptions must not be null.")
        val sharedPreferences = getSharedPreferences(activity)
        val editor = sharedPreferences.edit()
        var jsonString: String
        val jsonObject = JSONObject()
        try {
            jsonObject.put("transportTypeBoat", routingOptions.isBoat)
            jsonObject.put("transportTypeTrain", routingOptions.isTrain)
            jsonObject.put("transportTypeBus", routingOptions.isBus)
            jsonObject.put("transportTypeUnderground", routingOptions.isUnderground)
            jsonObject.put("transportTypeSBahn", routingOptions.isSbahn)
            jsonObject.put("transportTypeTram", routingOptions.isTram)
            jsonString = jsonObject.toString()
        } catch (e: JSONException) {
            Timber.e("Failed to stringify routing options to json.")
            // On a JSON error, nothing is written and the previously stored options stay in place.
            return
        }

        editor.putString(ROUTING_OPTIONS, jsonString)
        editor.commit()
    }

    /**
     * The result is either the fully stored options or the defaults, never a mix. getBoolean
     * throws JSONException for any missing or non-boolean key, and the catch replaces the partly
     * filled object with a fresh RoutingOptions.
     */
    fun getRoutingOptions(activity: Activity): RoutingOptions {
        val sharedPreferences = getSharedPreferences(activity)

        var routingOptions = RoutingOptions()
        try {
            val jsonString = sharedPreferences.getString(ROUTING_OPTIONS, null)
            if (jsonString != null && !jsonString.isEmpty()) {
                val jsonObject = JSONObject(jsonString)
                routingOptions.isBoat = jsonObject.getBoolean("transportTypeBoat")
                routingOptions.isTrain = jsonObject.getBoolean("transportTypeTrain")
                routingOptions.isBus = jsonObject.getBoolean("transportTypeBus")
                routingOptions.isUnderground = jsonObject.getBoolean("transportTypeUnderground")
                routingOptions.isSbahn = jsonObject.getBoolean("transportTypeSBahn")
                routingOptions.isTram = jsonObject.getBoolean("transportTypeTram")
            }
        } catch (e: JSONException) {
            Timber.e(e, "Failed to parse routing options json.")
            routingOptions = RoutingOptions()
        }

        return routingOptions
    }

    /**
     * Uses literal key strings rather than constants. The language is stored through
     * returnCurrentLanguage().toString().
     */
    fun commitLanguageOptions(context: Context, languageOptions: LanguageOptions) {
        Validate.notNull(languageOptions, "languageOptions must not be null")

        val editor = getSharedPreferences(context).edit()

        editor.putString("SELECTED_LANGUAGE", languageOptions.returnCurrentLanguage().toString())
        editor.putBoolean("USE_SYSTEM_LANGUAGE", languageOptions.useSystemDefault())
        editor.commit()
    }

    /**
     * When nothing is stored, setLanguage receives null and use-system-default is true.
     */
    fun getLanguageOptions(context: Context): LanguageOptions {
        val languageOptions = LanguageOptions()
        val sharedPreferences = getSharedPreferences(context)

        languageOptions.setLanguage(sharedPreferences.getString("SELECTED_LANGUAGE", null))
        languageOptions.setUseSystemDefault(sharedPreferences.getBoolean("USE_SYSTEM_LANGUAGE", true))
        return languageOptions
    }

    /**
     * Each widget gets its own key. For example, widgetID 42 writes to MY_PLACE_WIDGET_CONTENT
     * followed by "42".
     */
    fun commitMyPlaceWidgetContent(context: Context, widgetID: Int, myPlaceID: Long) {
        val editor = getSharedPreferences(context).edit()
        editor.putLong(MY_PLACE_WIDGET_CONTENT + widgetID, myPlaceID)
        editor.commit()
    }

    fun getMyPlaceWidgetContent(context: Context, widgetID: Int): Long {
        // Returns -1 when no place has been assigned to this widget.
        return getSharedPreferences(context).getLong(MY_PLACE_WIDGET_CONTENT + widgetID, -1)
    }

    /**
     * Removes only this widget's entry; entries for other widgets stay.
     */
    fun deleteMyPlaceWidgetContent(context: Context, widgetID: Int) {
        val editor = getSharedPreferences(context).edit()
        editor.remove(MY_PLACE_WIDGET_CONTENT + widgetID)
        editor.commit()
    }

    /**
     * Stores the given JSON as it is. getAccessibilityOptions needs all five keys as booleans, or
     * it returns defaults.
     */
    fun commitAccessibilityOptions(activity: Activity, jsonObjectAccessibilityOptions: JSONObject) {
        Validate.notNull(jsonObjectAccessibilityOptions, "jsonObjectAccessibilityOptions must not be null.")
        val sharedPreferences = getSharedPreferences(activity)
        val editor = sharedPreferences.edit()
        editor.putString(ACCESSIBILITY_OPTIONS, jsonObjectAccessibilityOptions.toString())
        editor.commit()
    }

    /**
     * The five key names written here must match the ones getAccessibilityOptions reads.
     */
    fun commitAccessibilityOptions(activity: Activity, accessibilityOptions: AccessibilityOptions) {
        Validate.notNull(accessibilityOptions, "accessibilityOptions must not be null.")
        val sharedPreferences = getSharedPreferences(activity)
        val editor = sharedPreferences.edit()
        var jsonString: String
        val jsonObject = JSONObject()
        try {
            jsonObject.put("lowfloorVehicles", accessibilityOptions.isLowfloorVehicles)
            jsonObject.put("noElevators", accessibilityOptions.isNoElevators)
            jsonObject.put("noEscalators", accessibilityOptions.isNoEscalators)
            jsonObject.put("noSolidStairs", accessibilityOptions.isNoSolidStairs)
            jsonObject.put("wheelchair", accessibilityOptions.isWheelchair)
            jsonString = jsonObject.toString()
        } catch (e: JSONException) {
            Timber.e("Failed to stringify accessibility options to json.")
            // On a JSON error, nothing is written and the previous value is kept.
            return
        }

        editor.putString(ACCESSIBILITY_OPTIONS, jsonString)
        editor.commit()
    }

    /**
     * Works like getRoutingOptions: any missing or malformed key resets to a fresh
     * AccessibilityOptions, so no partly parsed object is returned.
     */
    fun getAccessibilityOptions(context: Context): AccessibilityOptions {
        val sharedPreferences = getSharedPreferences(context)

        var accessibilityOptions = AccessibilityOptions()
        try {
            val jsonString = sharedPreferences.getString(ACCESSIBILITY_OPTIONS, null)
            if (jsonString != null && !jsonString.isEmpty()) {
                val jsonObject = JSONObject(jsonString)
                accessibilityOptions.isLowfloorVehicles = jsonObject.getBoolean("lowfloorVehicles")
                accessibilityOptions.isNoElevators = jsonObject.getBoolean("noElevators")
                accessibilityOptions.isNoEscalators = jsonObject.getBoolean("noEscalators")
                accessibilityOptions.isNoSolidStairs = jsonObject.getBoolean("noSolidStairs")
                accessibilityOptions.isWheelchair = jsonObject.getBoolean("wheelchair")
            }
        } catch (e: JSONException) {
            Timber.e(e, "Failed to parse routing accessibilityOptions json.")
            accessibilityOptions = AccessibilityOptions()
        }

        return accessibilityOptions
    }

    /**
     * Writes every entry into a "tariffs" array inside a root object. The entry's lineLabeling is
     * stored under the key "lineNotation", and the link is added only when it is non-null.
     */
    fun commitLineTariffInformations(
        activity: Activity,
        tariffInformations: List<LineTariffInformation.TariffInformation>
    ) {
        Validate.notNull(tariffInformations, "tariffInformations must not be null.")
        val editor = getSharedPreferences(activity).edit()
        var jsonString: String
        val rootObject = JSONObject()
        val jsonArray = JSONArray()
        try {
            for (tariffInformation in tariffInformations) {
                val jsonObject = JSONObject()
                jsonObject.put("transportType", tariffInformation.transportType.name)
                jsonObject.put("lineNotation", tariffInformation.lineLabeling)
                jsonObject.put("text", tariffInformation.text)
                jsonObject.put("language", tariffInformation.language)
                if (tariffInformation.link != null) {
                    jsonObject.put("link", tariffInformation.link)
                }
                jsonArray.put(jsonObject)
            }
            rootObject.put("tariffs", jsonArray)
            jsonString = rootObject.toString()
        } catch (e: JSONException) {
            Timber.e("Failed to stringify tariff informations to json.")
            // On a JSON error, the stored list is left unchanged.
            return
        }

        editor.putString(LINE_TARIFF_INFORMATIONS, jsonString)
        editor.commit()
    }

    /**
     * Returns an empty list when nothing is stored. A JSONException stops the loop but keeps the
     * entries added before it. For example, with three stored entries where the second has no
     * "text", the result holds only the first entry. The stored transportType must be the name of
     * a TransportType constant; valueOf throws IllegalArgumentException otherwise, and this catch
     * does not handle that.
     */
    fun getLineTariffInformations(context: Context): List<LineTariffInformation.TariffInformation> {
        val tariffInformations = ArrayList<LineTariffInformation.TariffInformation>()
        try {
            val jsonString = getSharedPreferences(context).getString(LINE_TARIFF_INFORMATIONS, null)
            if (jsonString != null && !jsonString.isEmpty()) {
                val jsonObject = JSONObject(jsonString)
                val jsonArray = jsonObject.getJSONArray("tariffs")
                val nrOfElements = jsonArray.length()
                for (i in 0 until nrOfElements) {
                    val tariffInformationObj = jsonArray.getJSONObject(i)
                    val transportType = tariffInformationObj.getString("transportType")
                    val transportTypeValue = TransportType.valueOf(transportType)
                    val lineNotation = tariffInformationObj.getString("lineNotation")
                    val text = tariffInformationObj.getString("text")
                    val language = tariffInformationObj.getString("language")
                    var link: String? = null
                    // The link is optional and mirrors the write side, which leaves the key out
                    // when the link is null.
                    if (tariffInformationObj.has("link")) {
                        link = tariffInformationObj.getString("link")
                    }
                    tariffInformations.add(
                        LineTariffInformation.TariffInformation(
                                transportTypeValue,
                                lineNotation,
                                language,
                                text,
                                link
                        )
                    )
                }
            }
        } catch (e: JSONException) {
            Timber.e(e, "Failed to parse line tariff informations json.")
        }

        return tariffInformations
    }

    /**
     * Writes the four ring and zone values as one JSON object under ISARCARD_OPTIONS.
     */
    fun commitIsarCardOptions(activity: Activity, isarCard: IsarCard) {
        Validate.notNull(isarCard, "isarCard must not be null.")
        val editor = getSharedPreferences(activity).edit()
        var jsonString: String
        val jsonObject = JSONObject()
        try {
            jsonObject.put("ringFrom", isarCard.getRingFrom())
            jsonObject.put("ringTo", isarCard.getRingTo())
            jsonObject.put("zoneFrom", isarCard.getZoneFrom())
            jsonObject.put("zoneTo", isarCard.getZoneTo())
            jsonString = jsonObject.toString()
        } catch (e: JSONException) {
            Timber.e("Failed to stringify isarcard options to json.")
            return
        }

        editor.putString(ISARCARD_OPTIONS, jsonString)
        editor.commit()
    }

    /**
     * Stores the given JSON as it is. getIsarCardOptions reads only the four ring and zone keys,
     * and only when they are present.
     */
    fun commitIsarCardOptions(activity: Activity, isarCardOptionsJsonObject: JSONObject) {
        Validate.notNull(isarCardOptionsJsonObject, "isarCardOptionsJsonObject must not be null.")
        val sharedPreferences = getSharedPreferences(activity)
        val editor = sharedPreferences.edit()
        editor.putString(ISARCARD_OPTIONS, isarCardOptionsJsonObject.toString())
        editor.commit()
    }

    /**
     * Returns the result of commit(). Once the removal is stored, getIsarCardOptions returns null.
     */
    fun removeIsarCardOptions(activity: Activity): Boolean {
        val editor = getSharedPreferences(activity).edit()
        editor.remove(ISARCARD_OPTIONS)
        return editor.commit()
    }

    /**
     * Returns null only when nothing is stored. Missing keys leave the matching IsarCard field at
     * its default, and malformed JSON produces a fresh IsarCard rather than null.
     */
    fun getIsarCardOptions(context: Context): IsarCard? {
        var isarCard: IsarCard? = null
        try {
            val jsonString = getSharedPreferences(context).getString(ISARCARD_OPTIONS, null)
            if (jsonString != null && !jsonString.isEmpty()) {
                val jsonObject = JSONObject(jsonString)
                isarCard = IsarCard()
                if (jsonObject.has("ringFrom")) {
                    isarCard.setRingFrom(jsonObject.getInt("ringFrom"))
                }
                if (jsonObject.has("ringTo")) {
                    isarCard.setRingTo(jsonObject.getInt("ringTo"))
                }
                if (jsonObject.has("zoneFrom")) {
                    isarCard.setZoneFrom(jsonObject.getInt("zoneFrom"))
                }
                if (jsonObject.has("zoneTo")) {
                    isarCard.setZoneTo(jsonObject.getInt("zoneTo"))
                }
            }
        } catch (e: JSONException) {
            Timber.e(e, "Failed to parse routing isarcard json.")
            isarCard = IsarCard()
        }

        return isarCard
    }

    /**
     * Returns tab index 0 when nothing is stored.
     */
    fun getActiveMoreTabIndex(activity: Activity): Int {
        return getSharedPreferences(activity).getInt(ACTIVE_MORE_TAB, 0)
    }

    fun commitActiveMoreTabIndex(activity: Activity, moreTabIndex: Int) {
        Validate.notNull(activity, "activity must not be null.")
        Validate.notNull(moreTabIndex, "messageTabIndex must not be null.")
        val sharedPreferences = getSharedPreferences(activity)
        val editor = sharedPreferences.edit()
        editor.putInt(ACTIVE_MORE_TAB, moreTabIndex)
        editor.commit()
    }

    /**
     * Returns tab index 0 when nothing is stored.
     */
    fun getActiveMessagesTabIndex(activity: Activity): Int {
        return getSharedPreferences(activity).getInt(ACTIVE_MESSAGES_TAB, 0)
    }

    fun commitActiveMessagesTabIndex(activity: Activity, messageTabIndex: Int) {
        Validate.notNull(activity, "activity must not be null.")
        Validate.notNull(messageTabIndex, "messageTabIndex must not be null.")
        val sharedPreferences = getSharedPreferences(activity)
        val editor = sharedPreferences.edit()
        editor.putInt(ACTIVE_MESSAGES_TAB, messageTabIndex)
        editor.commit()
    }

    /**
     * Returns null until a history tab has been committed.
     */
    fun getActiveHistoryTab(activity: Activity): String? {
        return getSharedPreferences(activity).getString(ACTIVE_HISTORY_TAB, null)
    }

    fun commitActiveHistoryTab(activity: Activity, historyTab: String) {
        Validate.notNull(activity, "activity must not be null.")
        Validate.notNull(historyTab, "historyTab must not be null.")
        val sharedPreferences = getSharedPreferences(activity)
        val editor = sharedPreferences.edit()
        editor.putString(ACTIVE_HISTORY_TAB, historyTab)
        editor.commit()
    }

    /**
     * Returns null until a ticket list tab has been committed.
     */
    fun getActiveTicketListTab(context: Context): String? {
        return getSharedPreferences(context).getString(ACTIVE_TICKET_LIST_TAB, null)
    }


    fun commitActiveTicketListTab(context: Context, tab: String) {
        Validate.notNull(context, "activity must not be null.")
        Validate.notNull(tab, "tab must not be null.")
        val sharedPreferences = getSharedPreferences(context)
        val editor = sharedPreferences.edit()
        editor.putString(ACTIVE_TICKET_LIST_TAB, tab)
        editor.commit()
    }

    /**
     * Stores the date as an SDF string, the form that getCurrentScheduleChangesLastUpdate parses.
     */
    fun commitCurrentScheduleChangesLastUpdate(context: Context, date: Date) {
        Validate.notNull(context, "context must not be null.")
        val sharedPreferences = getSharedPreferences(context)
        val editor = sharedPreferences.edit()
        editor.putString(CURRENT_SCHEDULE_CHANGES_LAST_UPDATE_TIME, SDF.format(date))
        editor.commit()
    }

    /**
     * Stores the date as an SDF string, the form that getCurrentIncidentsLastUpdate parses.
     */
    fun commitCurrentIncidentsLastUpdate(context: Context, date: Date) {
        Validate.notNull(context, "context must not be null.")
        val sharedPreferences = getSharedPreferences(context)
        val editor = sharedPreferences.edit()
        editor.putString(CURRENT_INCIDENTS_LAST_UPDATE_TIME, SDF.format(date))
        editor.commit()
    }

    /**
     * Removes all three timestamps in one commit, so their getters return null afterwards.
     */
    fun resetLastUpdateTimestamps(context: Context) {
        val editor = getSharedPreferences(context).edit()
        editor.remove(CURRENT_INCIDENTS_LAST_UPDATE_TIME)
        editor.remove(CURRENT_SCHEDULE_CHANGES_LAST_UPDATE_TIME)
        editor.remove(LAST_STATIONLIST_UPDATE_CHECK)
        editor.commit()
    }

    /**
     * Returns null when the value is missing or does not match SDF.
     */
    fun getCurrentScheduleChangesLastUpdate(activity: Activity): Date? {
        val sharedPreferences = getSharedPreferences(activity)
        var date: Date? = null
        val dateString = sharedPreferences.getString(CURRENT_SCHEDULE_CHANGES_LAST_UPDATE_TIME, null)
        if (dateString != null) {
            try {
                date = SDF.parse(dateString)
            } catch (e: ParseException) {
                Timber.w(TAG, "Failed to parse last updateFrom time string")
            }

        }
        return date
    }

    /**
     * Returns null when the value is missing or does not match SDF.
     */
    fun getCurrentIncidentsLastUpdate(activity: Activity): Date? {
        val sharedPreferences = getSharedPreferences(activity)
        var date: Date? = null
        val dateString = sharedPreferences.getString(CURRENT_INCIDENTS_LAST_UPDATE_TIME, null)
        if (dateString != null) {
            try {
                date = SDF.parse(dateString)
            } catch (e: ParseException) {
                Timber.w(TAG, "Failed to parse last updateFrom time string")
            }

        }
        return date
    }

    /**
     * Stores the fragment's state JSON without looking into its content.
     */
    fun commitDepartureSearchFragmentState(activity: Activity, jsonObject: JSONObject) {
        val editor = getSharedPreferences(activity).edit()
        editor.putString(FRAGMENT_PERSISTENT_STATE_DEPARTURE_SEARCH, jsonObject.toString())
        editor.commit()
    }

    fun removeDepartureSearchFragmentState(activity: Activity) {
        val editor = getSharedPreferences(activity).edit()
        editor.remove(FRAGMENT_PERSISTENT_STATE_DEPARTURE_SEARCH)
        editor.commit()
    }

    /**
     * Never returns null. A missing value or unparsable JSON gives an empty JSONObject, so callers
     * must handle absent keys.
     */
    fun getDepartureSearchFragmentState(activity: Activity): JSONObject {
        val jsonString = getSharedPreferences(activity).getString(FRAGMENT_PERSISTENT_STATE_DEPARTURE_SEARCH, null)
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
     * The location goes through JsonObjects.locationToJson, and getLocationHome reads it back with
     * jsonToLocation, so the two must stay inverse.
     */
    fun commitLocationHome(activity: Context, location: Location) {
        val editor = getSharedPreferences(activity).edit()
        editor.putString(LOCATION_HOME, JsonObjects.locationToJson(location).toString())
        editor.commit()
    }

    fun removeLocationHome(activity: Context) {
        val editor = getSharedPreferences(activity).edit()
        editor.remove(LOCATION_HOME)
        editor.commit()
    }

    /**
     * Returns null when no home location is stored or when the stored string is not valid JSON.
     */
    fun getLocationHome(activity: Context): Location? {
        val jsonString = getSharedPreferences(activity).getString(LOCATION_HOME, null)
        if (jsonString != null) {
            try {
                return JsonObjects.jsonToLocation(JSONObject(jsonString))
            } catch (e: JSONException) {
                Timber.e(e, "Failed to create JSON object for json string: $jsonString")
            }

        }
        return null
    }

    /**
     * Stores the trip search state as opaque JSON, like the departure search state.
     */
    fun commitTripSearchFragmentState(activity: Activity, jsonObject: JSONObject) {
        val editor = getSharedPreferences(activity).edit()
        editor.putString(FRAGMENT_PERSISTENT_STATE_TRIP_SEARCH, jsonObject.toString())
        editor.commit()
    }

    fun removeTripSearchFragmentState(activity: Activity) {
        val editor = getSharedPreferences(activity).edit()
        editor.remove(FRAGMENT_PERSISTENT_STATE_TRIP_SEARCH)
        editor.commit()
    }

    /**
     * Like getDepartureSearchFragmentState, this returns an empty JSONObject on a missing value or
     * a parse error.
     */
    fun getTripSearchFragmentState(activity: Activity): JSONObject {
        val jsonString = getSharedPreferences(activity).getString(FRAGMENT_PERSISTENT_STATE_TRIP_SEARCH, null)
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
     * Returns true as soon as any setting differs from its default: bike or carsharing turned off,
     * routing or accessibility options not equal to freshly built instances, or an alarm other
     * than 5 minutes. For example, with everything at default except an alarm of 10, the first
     * three checks pass and the last returns true. The option comparisons use != and so depend on
     * the equals of the model classes.
     */
    fun areConnectionOrDepartureRelevantSettingsChanged(activity: Activity): Boolean {
        if (!isBikeFeatureActive(activity) || !isCarsharingFeatureActive(activity)) {
            return true
        }
        if (RoutingOptions() != getRoutingOptions(activity)) {
            return true
        }
        if (AccessibilityOptions() != getAccessibilityOptions(activity)) {
            return true
        }
        return if (getAlarmInMinutes(activity) != DEFAULT_ALARM_MINUTES) {
            true
        } else false

    }

    /**
     * Stores epoch milliseconds as a decimal string under VERSION_CHECK_NS plus the caller's key.
     */
    fun setVersionCheckNeededDate(activity: Activity, key: String, date: Date) {
        val settings = getSharedPreferences(activity)
        val editor = settings.edit()
        editor.putString(VERSION_CHECK_NS + key, date.time.toString())
        editor.commit()
    }

    /**
     * parseLong throws NumberFormatException if the stored text is not numeric. Only the setter
     * above writes this key, and it always writes digits.
     */
    fun getVersionCheckNeededDate(activity: Activity, key: String): Date? {
        val settings = getSharedPreferences(activity)

        val dateString = settings.getString(VERSION_CHECK_NS + key, null)
        if (dateString != null) {
            val dateLong = java.lang.Long.parseLong(dateString)
            return Date(dateLong)
        }
        return null
    }

    /**
     * Stores epoch milliseconds as a decimal string, read back by getLastVersionCheckDate.
     */
    fun setLastVersionCheckDate(activity: Activity, date: Date) {
        val settings = getSharedPreferences(activity)
        val editor = settings.edit()
        editor.putString(LAST_VERSION_CHECK, date.time.toString())
        editor.commit()
    }

    /**
     * Returns null when unset; otherwise this mirrors getVersionCheckNeededDate.
     */
    fun getLastVersionCheckDate(activity: Activity): Date? {
        val settings = getSharedPreferences(activity)

        val dateString = settings.getString(LAST_VERSION_CHECK, null)
        if (dateString != null) {
            val dateLong = java.lang.Long.parseLong(dateString)
            return Date(dateLong)
        }
        return null
    }

    /**
     * Stores epoch milliseconds as a string rather than an SDF date, so it must be read with
     * getMessagesLastUpdated and not with the SDF-based getters.
     */
    fun setMessagesLastUpdated(context: Context, date: Date) {
        val settings = getSharedPreferences(context)
        val editor = settings.edit()
        editor.putString(MESSAGES_LAST_UPDATED, date.time.toString())
        editor.commit()
    }

    fun getMessagesLastUpdated(context: Context): Date? {
        val settings = getSharedPreferences(context)

        val dateString = settings.getString(MESSAGES_LAST_UPDATED, null)
        if (dateString != null) {
            val dateLong = java.lang.Long.parseLong(dateString)
            return Date(dateLong)
        }
        return null
    }

    /**
     * Defaults to false.
     */
    fun isWiesnFeatureActive(context: Context): Boolean {
        return getSharedPreferences(context).getBoolean(WIESN_FEATURE_ACTIVE, false)
    }

    fun commitWiesnFeatureActive(context: Context, wiesnFeatureActive: Boolean) {
        val editor = getSharedPreferences(context).edit()
        editor.putBoolean(WIESN_FEATURE_ACTIVE, wiesnFeatureActive)
        editor.commit()
    }

    /**
     * The key includes the current calendar year, so a removal recorded in one year does not carry
     * into the next. Keys from earlier years stay in the file.
     */
    fun isWiesnFavoriteRemoved(context: Context): Boolean {
        val key =
            WIESN_FAVORITE_REMOVED_PREFIX + Calendar.getInstance().get(Calendar.YEAR).toString()
        return getSharedPreferences(context).getBoolean(key, false)
    }

    /**
     * Writes under the current year's key, so the flag is read back only while the year is the
     * same.
     */
    fun commitWiesnFavoriteRemoved(context: Context, wiesnFavoriteRemoved: Boolean) {
        val key =
            WIESN_FAVORITE_REMOVED_PREFIX + Calendar.getInstance().get(Calendar.YEAR).toString()
        val editor = getSharedPreferences(context).edit()
        editor.putBoolean(key, wiesnFavoriteRemoved)
        editor.commit()
    }

    /**
     * Scoped to the year, like the Wiesn removal flag.
     */
    fun isBringMeHomeFavoriteRemoved(context: Context): Boolean {
        val key =
            BRING_ME_HOME_FAVORITE_REMOVED_PREFIX + Calendar.getInstance().get(Calendar.YEAR).toString()
        return getSharedPreferences(context).getBoolean(key, false)
    }

    fun commitBringMeHomeFavoriteRemoved(context: Context, bringMeHomeFavoriteRemoved: Boolean) {
        val key =
            BRING_ME_HOME_FAVORITE_REMOVED_PREFIX + Calendar.getInstance().get(Calendar.YEAR).toString()
        val editor = getSharedPreferences(context).edit()
        editor.putBoolean(key, bringMeHomeFavoriteRemoved)
        editor.commit()
    }

    /**
     * Reads a single key with nothing appended, so this flag is not scoped to the year.
     */
    fun isBringMeHomeFavoriteHasAlreadyBeenActive(context: Context): Boolean {
        val key = BRING_ME_HOME_FAVORITE_HAS_ALREAD_BEEN_ACTIVE_PREFIX
        return getSharedPreferences(context).getBoolean(key, false)
    }

    fun commitBringMeFavoriteHasAlreadyBeenActive(
        context: Context,
        bringMeHomeFavoriteHasAlreadyBeenActive: Boolean
    ) {
        val key = BRING_ME_HOME_FAVORITE_HAS_ALREAD_BEEN_ACTIVE_PREFIX
        val editor = getSharedPreferences(context).edit()
        editor.putBoolean(key, bringMeHomeFavoriteHasAlreadyBeenActive)
        editor.commit()
    }

    /**
     * Defaults to true.
     */
    fun isPlansPositioningActive(context: Context): Boolean {
        return getSharedPreferences(context).getBoolean(PLANS_POSITIONING_ACTIVE, true)
    }

    fun commitPlansPositioningActive(context: Context, plansPositioningActive: Boolean) {
        val editor = getSharedPreferences(context).edit()
        editor.putBoolean(PLANS_POSITIONING_ACTIVE, plansPositioningActive)
        editor.commit()
    }

    /**
     * The caller's featureName is used directly as the key, so it must not equal any other key in
     * this file. Defaults to false.
     */
    fun isFeatureActive(context: Context, featureName: String): Boolean {
        return getSharedPreferences(context).getBoolean(featureName, false)
    }

    fun commitFeatureActive(context: Context, featureName: String, active: Boolean) {
        val editor = getSharedPreferences(context).edit()
        editor.putBoolean(featureName, active)
        editor.commit()
    }

    /**
     * Defaults to true.
     */
    fun getUseFabric(context: Context): Boolean {
        return getSharedPreferences(context).getBoolean(USE_FABRIC, true)
    }

    fun commitUseFabric(context: Context, useFabric: Boolean) {
        val editor = getSharedPreferences(context).edit()
        editor.putBoolean(USE_FABRIC, useFabric)
        editor.commit()
    }

    /**
     * Defaults to true.
     */
    fun getUseMatomo(context: Context): Boolean {
        return getSharedPreferences(context).getBoolean(USE_MATOMO, true)
    }

    fun commitUseMatomo(context: Context, useMatomo: Boolean) {
        val editor = getSharedPreferences(context).edit()
        editor.putBoolean(USE_MATOMO, useMatomo)
        editor.commit()
    }

    fun getUsePns(context: Context): Boolean {
        return true
    }

    /**
     * Stores the flag under USE_PNS.
     */
    fun commitUsePns(context: Context, usePns: Boolean) {
        val editor = getSharedPreferences(context).edit()
        editor.putBoolean(USE_PNS, usePns)
        editor.commit()
    }

    fun isAndroid4NoticeRemoved(context: Context): Boolean {
        return getSharedPreferences(context).getBoolean(ANDROID_4_NOTICE_REMOVED, false)
    }

    /**
     * Defaults to false on read (see isAndroid4NoticeRemoved).
     */
    fun commitAndroid4NoticeRemoved(context: Context, isRemoved: Boolean) {
        val editor = getSharedPreferences(context).edit()
        editor.putBoolean(ANDROID_4_NOTICE_REMOVED, isRemoved)
        editor.commit()
    }

    /**
     * Returns 0 when the notice has never been shown. Otherwise the value is whatever Long the
     * caller stored.
     */
    fun android4NoticeLastShown(context: Context): Long {
        return getSharedPreferences(context).getLong(ANDROID_4_NOTICE_LAST_SHOWN, 0)
    }

    fun commitAndroid4NoticeLastShown(context: Context, lastShown: Long) {
        val editor = getSharedPreferences(context).edit()
        editor.putLong(ANDROID_4_NOTICE_LAST_SHOWN, lastShown)
        editor.commit()
    }

    fun isUseTestValues(context: Context): Boolean {
        return false
    }

    /**
     * When the requested value differs from what isUseTestValues() returns, the three last-update
     * timestamps are first overwritten with a fixed past date. The flag itself is stored
     * afterwards in every case.
     */
    fun commitUseTestValues(context: Context, useTestValues: Boolean) {
        if (isUseTestValues(context) != useTestValues) {
            //reset last update timestamps.
            val date = GregorianCalendar(2010, 1, 1).time
            commitLastStationlistUpdateCheck(context, date)
            commitCurrentIncidentsLastUpdate(context, date)
            commitCurrentScheduleChangesLastUpdate(context, date)
        }

        val editor = getSharedPreferences(context).edit()
        editor.putBoolean(USE_TEST_VALUES, useTestValues)
        editor.commit()
    }

    /**
     * The default is an empty string, so getString is non-null whenever the key is absent or holds
     * a string.
     */
    fun getFeaturedLoadingIndicator(context: Context): String {
        return getSharedPreferences(context)
            .getString(FEATURED_LOADING_INDICATOR, "")!!
    }

    fun commitFeaturedLoadingIndicator(context: Context, featuredLoadingIndicator: String) {
        val editor = getSharedPreferences(context).edit()
        editor.putString(FEATURED_LOADING_INDICATOR, featuredLoadingIndicator)
        editor.commit()
    }

    fun getStripeTicketNrOfStripes(context: Context): Int {
        // Returns 10 stripes when nothing is stored.
        return getSharedPreferences(context).getInt(STRIPE_TICKET_NR_OF_STRIPES, 10)
    }

    fun commitStripeTicketNumberOfStripes(context: Context, nrOfStripes: Int) {
        val editor = getSharedPreferences(context).edit()
        editor.putInt(STRIPE_TICKET_NR_OF_STRIPES, nrOfStripes)
        editor.commit()
    }

    /**
     * Passes an empty string to LineFavorites when nothing is stored, so its constructor must
     * accept "" as well as the output of toJson().
     */
    fun getLineFavorites(context: Context): LineFavorites {
        return LineFavorites(
                getSharedPreferences(context).getString(LINE_FAVORITES, "")!!
        )
    }

    /**
     * Stores LineFavorites.toJson(), the string that getLineFavorites passes back to the
     * constructor.
     */
    fun commitLineFavorites(context: Context, lineFavorites: LineFavorites) {
        val editor = getSharedPreferences(context).edit()
        editor.putString(LINE_FAVORITES, lineFavorites.toJson())
        editor.commit()
    }

    fun commitLoggingLevel(context: Context, loggingLevel: Int) {
        val editor = getSharedPreferences(context).edit()
        editor.putInt(LOGGING_LEVEL, loggingLevel)
        editor.commit()
    }

    /**
     * Returns logging level 0 when nothing is stored.
     */
    fun getLoggingLevel(context: Context): Int {
        val defaultInt = 0
        return getSharedPreferences(context).getInt(LOGGING_LEVEL, defaultInt)
    }

    /**
     * Defaults to false, so the migration counts as not done until commitDHIDMigrationDone(true).
     */
    fun isDHIDMigrationDone(context: Context): Boolean {
        return getSharedPreferences(context).getBoolean(DHID_MIGRATION_DONE, false)
    }

    fun commitDHIDMigrationDone(context: Context, done: Boolean) {
        val editor = getSharedPreferences(context).edit()
        editor.putBoolean(DHID_MIGRATION_DONE, done)
        editor.commit()
    }

    /**
     * Returns an empty string when no exit list hash is stored.
     */
    fun getExitlistHash(context: Context): String {
        return getSharedPreferences(context).getString(EXIT_LIST_HASH, "")!!
    }

    fun commitExitlistHash(context: Context, hash: String) {
        val editor = getSharedPreferences(context).edit()
        editor.putString(EXIT_LIST_HASH, hash)
        editor.commit()
    }

    /**
     * Every method goes through here, so all keys share the one file named by
     * SHARED_SETTINGS_FILE. Android returns the same cached instance for a given name within a
     * process.
     */
    private fun getSharedPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(PreferencesRepository.SHARED_SETTINGS_FILE, Context.MODE_PRIVATE)
    }

    /**
     * Rings default to true and zones to false (see isTariffReformZonesActive).
     */
    fun isTariffReformRingsActive(context: Context): Boolean {
        return getSharedPreferences(context).getBoolean(TARIFF_REFORM_RINGS_ACTIVE, true)
    }

    fun commitTariffReformRingsActive(context: Context, active: Boolean) {
        val editor = getSharedPreferences(context).edit()
        editor.putBoolean(TARIFF_REFORM_RINGS_ACTIVE, active)
        editor.commit()
    }

    /**
     * Defaults to false, unlike the rings flag.
     */
    fun isTariffReformZonesActive(context: Context): Boolean {
        return getSharedPreferences(context).getBoolean(TARIFF_REFORM_ZONES_ACTIVE, false)
    }

    fun commitTariffReformZonesActive(context: Context, active: Boolean) {
        val editor = getSharedPreferences(context).edit()
        editor.putBoolean(TARIFF_REFORM_ZONES_ACTIVE, active)
        editor.commit()
    }

    /**
     * A stored 0 counts as unset and is replaced by a fixed fallback switch date.
     * GregorianCalendar builds that date in the device's default time zone, and an explicitly
     * stored 0 cannot be told apart from unset.
     */
    fun getTariffReformTariffSwitchDate(context: Context): Date {
        val defaultValue = 0L // initially unset value
        var result = getSharedPreferences(context).getLong(
                TARIFF_REFORM_TARIFFSWITCH_DATE,
                defaultValue
        )
        if (result == defaultValue) {
            result = GregorianCalendar(2019, Calendar.DECEMBER, 15, 0, 0).timeInMillis
        }
        return Date(result)
    }

    /**
     * Stores epoch milliseconds. Committing a date at epoch 0 reads back as the fallback date.
     */
    fun commitTariffReformTariffSwitchDate(context: Context, date: Date) {
        val editor = getSharedPreferences(context).edit()
        editor.putLong(
                TARIFF_REFORM_TARIFFSWITCH_DATE,
                date.time
        )
        editor.commit()
    }

    /**
     * Defaults to false.
     */
    fun isTSRFavsNoticeRemoved(context: Context): Boolean {
        return getSharedPreferences(context).getBoolean(TSR_FAVS_NOTICE_REMOVED, false)
    }

    fun commitTSRFavsNoticeRemoved(context: Context, isRemoved: Boolean) {
        val editor = getSharedPreferences(context).edit()
        editor.putBoolean(TSR_FAVS_NOTICE_REMOVED, isRemoved)
        editor.commit()
    }

}
