/*
 * Holds the on/off state of the Oktoberfest feature and its two injected favourites, and adds
 * those favourites to the top of trip-history lists. Each flag is cached in memory and mirrored in
 * AppPreferences. init loads all four, and every setter writes the preference before updating the
 * cache. setWiesnFeatureActive compares the server config value with the stored state and, on a
 * change, saves it and shows the start or end language dialog. isWiesnCoordinate recognises the
 * Wiesn destination by its fixed coordinates.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.features.oktoberfest

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.LocationHistoryItem
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.TripHistoryItem
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.BackgroundTasks
import app.prefs.AppPreferences
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.LanguageOptions
import java.util.Date
import java.util.Locale

object WiesnFeature {

    private val TAG = WiesnFeature::class.java.name

    /**
     * False until init or setWiesnFeatureActive sets it. It is read through
     * wiesnFeatureIsActive().
     */
    private var wiesnFeatureIsActive: Boolean = false
    /**
     * These three flags are public to read but change only through init and the setters below,
     * which keep the preferences in step.
     */
    var wiesnFavoriteRemoved: Boolean = false
        private set
    var bringMeHomeFavoriteRemoved: Boolean = false
        private set
    var bringMeHomeFavoriteHasAlreadyBeenShown: Boolean = false
        private set

    val WIESN_FEATURE_NAME = "wiesn"
    val BRING_ME_HOME_FEATURE_NAME = "bring_me_home"
    val WIESN_CENTER_LATITUDE = 48.130547
    val WIESN_CENTER_LONGITUDE = 11.547826
    val WIESN_FERRIS_WHEEL_LATITUDE: Double = 48.129269
    val WIESN_FERRIS_WHEEL_LONGITUDE: Double = 11.548418
    val BAVARIAN_LANGUAGE_LOCALE = "de_HM"

    /**
     * Must run before the add methods. Otherwise every flag is false and neither favourite is
     * added.
     */
    fun init(context: Context) {
        wiesnFeatureIsActive = AppPreferences.isWiesnFeatureActive(context)
        wiesnFavoriteRemoved = AppPreferences.isWiesnFavoriteRemoved(context)
        bringMeHomeFavoriteRemoved = AppPreferences.isBringMeHomeFavoriteRemoved(context)
        bringMeHomeFavoriteHasAlreadyBeenShown = AppPreferences.hasBringMeHomeBeenActive(context)
    }

    fun wiesnFeatureIsActive(): Boolean {
        return wiesnFeatureIsActive
    }

    fun setWiesnFeatureActive(activity: Activity) {
        // Reads the stored state rather than the cached field, so a call before init still
        // compares against the persisted value.
        val previousWiesnFeatureState = AppPreferences.isWiesnFeatureActive(activity)

        val serverConfig = BackgroundTasks.getInstance(AppPreferences.isTestValuesEnabled(activity))
        // If the server config has never loaded, the method returns with nothing changed.
        if (serverConfig!!.lastLoaded() == null)
            return

        val value = serverConfig.get(BackgroundTasks.ConfigKey.WIESN_FEATURE_ACTIVE)
        if (value != null) {
            // Only the exact string "true" counts as on. Any other non-null value means off, and a
            // null value leaves everything as it is.
            val wiesnFeatureStateOnTheServer = "true" == value
            // Dialogs appear only on a transition. For example, stored false with server "true"
            // shows the start dialog once, and later calls with the same value do nothing.
            if (previousWiesnFeatureState != wiesnFeatureStateOnTheServer) {
                // Save occurred changes to the preferences.
                AppPreferences.setWiesnFeatureActive(activity, wiesnFeatureStateOnTheServer)

                wiesnFeatureIsActive = wiesnFeatureStateOnTheServer

                val languageOptions = AppPreferences.getLanguageOptions(activity)
                // The start dialog depends on the default locale being German. The end dialog
                // depends instead on Bavarian being the saved language.
                val isLanguageGerman = Locale.getDefault().language == Locale.GERMAN.language
                val currentLanguageIsBavarian = languageOptions.isSelectedLanguage(LanguageOptions.SupportedLanguages.BAVARIAN)

                if (wiesnFeatureIsActive and isLanguageGerman) {
                    val wiesnDialog = BavarianFeatureDialog.buildWiesnStart(activity)
                    wiesnDialog.show()
                }

                if (!wiesnFeatureIsActive and currentLanguageIsBavarian) {
                    val wiesnDialog = BavarianFeatureDialog.buildWiesnEnd(activity)
                    wiesnDialog.show()
                }
            }
        }
    }

    fun setWiesnFavoriteRemoved(context: Context, isRemoved: Boolean) {
        AppPreferences.setWiesnFavoriteRemoved(context, isRemoved)
        wiesnFavoriteRemoved = isRemoved
    }

    /**
     * Adds the favourite at index 0 so it leads the list. There is no check for an existing entry,
     * so two calls on one list add it twice.
     */
    fun addWiesnFavoriteToTripHistory(tripHistoryItems: MutableList<TripHistoryItem>, resources: Resources) {
        if (wiesnFeatureIsActive() and !wiesnFavoriteRemoved) {
            val tripHistoryItemWiesn = TripHistoryItem()
            tripHistoryItemWiesn.customName = WIESN_FEATURE_NAME
            val locationHistoryItemHome = LocationHistoryItem()
            locationHistoryItemHome.name = "Auf zur"
            // The departure is the current position, labelled with strings from resources.
            locationHistoryItemHome.locationType = Location.LocationType.CURRENT_POSITION
            locationHistoryItemHome.name = resources.getString(R.string.current_position)
            locationHistoryItemHome.place = resources.getString(R.string.activity_search_via_gps_or_other_way)
            tripHistoryItemWiesn.departureLocation = locationHistoryItemHome

            val wiesnLocation = LocationHistoryItem()
            wiesnLocation.name = "Wiesn"
            // The destination is a POI at the fixed centre coordinates, so isWiesnCoordinate
            // matches it.
            wiesnLocation.latitude = WIESN_CENTER_LATITUDE
            wiesnLocation.longitude = WIESN_CENTER_LONGITUDE
            wiesnLocation.locationType = Location.LocationType.POI

            tripHistoryItemWiesn.destinationLocation = wiesnLocation
            tripHistoryItemWiesn.isFavorite = true
            tripHistoryItemWiesn.lastModified = Date()
            tripHistoryItems.add(0, tripHistoryItemWiesn)
        }
    }

    fun setBringMeHomeFavoriteRemoved(context: Context, isRemoved: Boolean) {
        AppPreferences.setBringMeHomeFavoriteRemoved(context, isRemoved)
        bringMeHomeFavoriteRemoved = isRemoved
    }

    fun setBringMeHomeFavoriteHasAlreadyBeenShown(context: Context, hasAlreadyBeenShown: Boolean) {
        AppPreferences.setBringMeHomeBeenActive(context, hasAlreadyBeenShown)
        bringMeHomeFavoriteHasAlreadyBeenShown = hasAlreadyBeenShown
    }

    /**
     * Added while the feature is active, or once it has been shown before, unless the user removed
     * it. Adding it sets the shown flag, so it keeps appearing after the feature turns off.
     */
    fun addBringMeHomeFavoriteToTripHistory(tripHistoryItems: MutableList<TripHistoryItem>, resources: Resources, context: Context) {
        if ((wiesnFeatureIsActive() or bringMeHomeFavoriteHasAlreadyBeenShown) and !bringMeHomeFavoriteRemoved) {
            setBringMeHomeFavoriteHasAlreadyBeenShown(context, true)

            val tripHistoryItemBringMeHome = TripHistoryItem()
            tripHistoryItemBringMeHome.customName = BRING_ME_HOME_FEATURE_NAME
            val locationHistoryItemFrom = LocationHistoryItem()
            locationHistoryItemFrom.locationType = Location.LocationType.CURRENT_POSITION
            locationHistoryItemFrom.name = resources.getString(R.string.current_position)
            locationHistoryItemFrom.place = resources.getString(R.string.activity_search_via_gps_or_other_way)
            tripHistoryItemBringMeHome.departureLocation = locationHistoryItemFrom

            val locationHome = AppPreferences.getHomeLocation(context)
            // Without a saved home, the destination is a placeholder of type ANY at 0.0/0.0.
            // Otherwise it is built from the saved home location.
            val locationHistoryItemTo = if (locationHome == null)
                LocationHistoryItem().apply {
                    name = ""
                    latitude = 0.0
                    longitude = 0.0
                    locationType = Location.LocationType.ANY
                }
            else LocationHistoryItem(locationHome)

            tripHistoryItemBringMeHome.destinationLocation = locationHistoryItemTo
            tripHistoryItemBringMeHome.isFavorite = true
            tripHistoryItemBringMeHome.lastModified = Date()
            tripHistoryItems.add(0, tripHistoryItemBringMeHome)
        }
    }

    fun isWiesnCoordinate(latitude: Double, longitude: Double): Boolean {
        // Uses exact double equality, so only points carrying exactly these constants match. The
        // nearby Ferris wheel coordinates return false.
        return latitude == WIESN_CENTER_LATITUDE && longitude == WIESN_CENTER_LONGITUDE
    }

}
