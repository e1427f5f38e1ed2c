/*
 * The application class sets up app-wide services in onCreate and holds process-wide state: a
 * parcel store, a station map cache, display formatters, and the selected position and transport
 * device. onCreate records the instance returned by getInstance, then configures crash reporting,
 * logging, the service locator and the ticketing and shop libraries. initialize runs its one-time
 * set-up only on its first call. Station data starts from the local database in
 * initializeStationData; scheduleStationUpdate then refreshes it on a background thread, sending
 * the stored hash, saving the returned stations and recording the new hash and the check time in
 * AppPreferences. Companion functions apply the locale chosen in preferences to contexts.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.util

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.database.SQLException
import android.net.Uri
import android.os.Handler
import android.os.LocaleList
import android.os.Looper
import android.os.Parcelable
import android.widget.Toast
import androidx.multidex.MultiDexApplication
import app.banners.BannerStore
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import app.currentinfo.CurrentInformationTask
import app.history.ServiceLocator2
import app.history.TransitException
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickConfig
import de.elnovel.mobitick.api.MobitickConfigTracking
import de.elnovel.mobitick.api.MobitickEnvironment
import de.elnovel.mobitick.integration.SecureLibsWorker
import de.elnovel.mobitick.widgets.MobitickWidgetComponent
import de.rendavia.ems.EmsLibrary
import de.elnovel.mvgfahrinfo.muenchen.client.mvgzoom.dto.TransportDevice
import de.elnovel.mvgfahrinfo.muenchen.client.station.dto.StationList
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.LanguageOptions
import de.elnovel.mvgfahrplan.webservices.client.DynamicDataClient
import de.elnovel.mvgfahrplan.webservices.client.ResponseException
import deeplink.DeepLinkRouter
import app.eol.EolStatusCheck
import app.helpers.DiagnosticsInfo
import app.helpers.RestClientFactory
import app.helpers.ToastFactory
import location.tracking.LocationTracker
import app.map2.StationMapData
import app.transit.mapping.LocationMapper
import app.positioning.PositioningSyncTask
import app.prefs.AppPreferences
import app.rating2.LoadAppRatingConfigurationTask
import de.elnovel.mvgfahrinfo.muenchen.R
import app.startup.ApplyLoggingLevelTask
import app.startup.CheckCarSharingSupportedTask
import app.startup.SyncBooleanSettingTask
import app.station.StationRepository2
import store.ParcelStore
import tariff.TariffRepository
import app.valvinor.HostAppHolder
import app.valvinor.MobitickIntegrator
import app.valvinor.WidgetIntentFactory
import de.elnovel.mvgfahrinfo.muenchen.common.modules.features.FeaturedLoadingIndicators
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import timber.log.Timber
import feature.wiesn.WiesnFeatureManager
import feature.wiesn.WiesnFeatureUpdateTask
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit

class App : MultiDexApplication() {
    /**
     * Holds date, time and date-time formats built from patterns in the given context's string
     * resources. init calls loadFormats, so all three lateinit fields are set before any use, and
     * calling loadFormats again with another context replaces all three.
     */
    inner class DisplayFormatters(ctx: Context) {
        lateinit var dateFormat: SimpleDateFormat
            private set
        lateinit var timeFormat: SimpleDateFormat
            private set
        lateinit var dateTimeFormat: SimpleDateFormat
            private set

        /**
         * Distances are in metres. Null gives "?", 10000 and up gives whole kilometres, 1000 up to
         * below 10000 gives one decimal, and below that gives whole metres. For example, 12345.0
         * gives "12 km", 1500.0 gives "1.5 km", and 999.6 gives "1000 m" because %.0f rounds.
         * String.format uses the default locale, so the separator may be a comma.
         */
        fun formatDistance(distance: Double?): String {
            return when {
                distance == null -> "?"
                distance >= 10000 -> String.format("%.0f km", distance / 1000)
                distance >= 1000 -> String.format("%.1f km", distance / 1000)
                else -> String.format("%.0f m", distance)
            }
        }

        fun loadFormats(ctx: Context) {
            // SimpleDateFormat(pattern) takes its symbols from the default locale at construction,
            // so formats built before setLanguage changes that locale keep the old one.
            dateFormat = SimpleDateFormat(ctx.getString(R.string.datePattern))
            timeFormat = SimpleDateFormat(ctx.getString(R.string.timePattern))
            dateTimeFormat = SimpleDateFormat(ctx.getString(R.string.dateTimePattern))
        }

        init {
            loadFormats(ctx)
        }
    }

    /**
     * A null list is skipped without notice. updateStationsInBackground stores the new hash only
     * if this returns without throwing.
     */
    private fun saveStationList(locations: List<Location>?) {
        if (locations != null) {
            ServiceLocator2.getLocations().storeLocations(locations)
        }
    }

    /**
     * Deletes each expired alarm from the settings store by id. A failed delete is only logged,
     * not retried. Every alarm's id must be non-null, or the !! throws and the remaining alarms
     * are left.
     */
    private fun deleteExpiredAlarms() {
        val alarmStore = ServiceLocator2.getSettings()
        for (alarm in alarmStore.getExpiredAlarms()) {
            if (alarmStore.delete(alarm.id!!)) {
                Timber.d("Expired alarm with id " + alarm.id + " deleted.")
            } else {
                Timber.e("Failed to delete expired alarm with id " + alarm.id!!)
            }
        }
    }

    /**
     * The parcel methods delegate to the ParcelStore held in storage, keyed by the given string.
     */
    fun putParcelable(key: String, value: Parcelable) {
        storage.putParcelable(key, value)
    }

    fun getParcelable(key: String): Parcelable? {
        return storage.getParcelable(key)
    }

    fun <T : Parcelable> putParcelableList(key: String, value: ArrayList<T>) {
        storage.putParcelableList(key, value)
    }

    fun <T : Parcelable> getParcelableList(key: String): ArrayList<T>? {
        return storage.getParcelableList(key)
    }

    /**
     * Replaces the station map cache with a new empty map and sets selectedPosition back to -1 and
     * transportDevice to null.
     */
    fun resetState() {
        cache = HashMap()
        selectedPosition = -1
        transportDevice = null
    }

    /**
     * Wraps the base context before the application uses it, so application resources resolve in
     * the language chosen in preferences unless the system default is selected.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(wrapWithLanguage(newBase))
    }

    /**
     * Handle a (supported) URI
     *
     * @param intent the intent to handle
     * @return true | false indicate if the intent have been consumed.
     */
    fun handleDeepLink(intent: Intent, activity: Activity): Boolean {
        // A decoding failure is logged and still reported as consumed, and an intent without data
        // also returns true, so false can only come from router.route.
        if (intent.getData() != null) {
            try {
                // the URI arrives still encoded and is decoded once before it is routed
                val uriString = URLDecoder.decode(intent.getData()!!.toString(), "UTF-8")

                Timber.d("Decodierte URI: $uriString")

                // URLDecoder also turns '+' into a space, so a link needing a literal plus must
                // carry it as %2B.
                val uri = Uri.parse(uriString)

                Timber.d("Aufruf der Applikation mit URL Scheme: $uri")

                // A new router is built for the activity on every call, and its result is returned
                // as the consumed flag.
                val router = DeepLinkRouter.create(activity)

                return router.route(uri, activity)

            } catch (e: UnsupportedEncodingException) {
                Timber.e(e, "Fehler beim Decodieren des URI.")
                return true
            }
        }

        // without a URI the regular app start-up applies
        return true
    }

    /**
     * Decides from the last check time in preferences whether a station list refresh is due. If it
     * is, runs updateStationsInBackground once on a new single-thread executor. No stored time
     * counts as due.
     */
    fun scheduleStationUpdate(activity: Activity, stationApi: StationRepository2) {
        var update = false
        val lastUpdateCheck = AppPreferences.getLastStationListUpdateCheck(activity)
        if (lastUpdateCheck != null) {
            val nowCalendar = Calendar.getInstance()
            val lastUpdateCalendar = Calendar.getInstance()
            lastUpdateCalendar.time = lastUpdateCheck

            // isLoggingEnabled returns true, so this calendar-day branch is the one taken. A last
            // check at 23:50 and now at 00:10 the next day truncate to two different midnights, so
            // an update runs. 08:00 and 20:00 on the same day truncate to equal times, so none
            // runs.
            if (isLoggingEnabled) {
                // reset both times to day start, so only the calendar days are compared
                nowCalendar[Calendar.HOUR_OF_DAY] = 0
                nowCalendar[Calendar.MINUTE] = 0
                nowCalendar[Calendar.SECOND] = 0
                nowCalendar[Calendar.MILLISECOND] = 0

                lastUpdateCalendar[Calendar.HOUR_OF_DAY] = 0
                lastUpdateCalendar[Calendar.MINUTE] = 0
                lastUpdateCalendar[Calendar.SECOND] = 0
                lastUpdateCalendar[Calendar.MILLISECOND] = 0
                if (nowCalendar.after(lastUpdateCalendar)) {
                    update = true
                } else {
                    Timber.d("Haltestellen-Update wurde heute schon einmal geprueft.")
                }
            } else {
                // only every minute while developing
                if (nowCalendar.timeInMillis - lastUpdateCalendar.timeInMillis > 60000L) {
                    update = true
                } else {
                    Timber.d("Haltestellen-Update wurde schon geprueft innerhalb der letzten 5 min.")
                }
            }
        } else {
            // never checked before
            update = true
        }

        if (update) {
            val executor = Executors.newSingleThreadScheduledExecutor()
            executor.schedule(Runnable {
                updateStationsInBackground(activity, stationApi, this)
            }, 0, TimeUnit.SECONDS)
            // The zero-delay task already scheduled still runs after shutdown. The executor then
            // takes no more work and its thread ends, so each due check gets its own short-lived
            // thread.
            executor.shutdown()
        }
    }

    /**
     * Builds a new BannerStore on every call and has it update banners for the activity; the store
     * is not kept.
     */
    fun showStartup(activity: Activity) {
        val bannerStore = BannerStore()
        bannerStore.updateBanners(activity)
    }

    /**
     * Recomputed from DiagnosticsInfo.buildVersionTag on every read.
     */
    val hostId: String
        get() = DiagnosticsInfo.buildVersionTag(this)

    /**
     * Does not return null: a null cache is replaced through resetState, which as a side effect
     * also resets selectedPosition and transportDevice.
     */
    fun getCache(): MutableMap<Int, StationMapData>? {
        if (cache == null) {
            resetState()
        }
        return cache
    }

    /**
     * Fixed to true. It selects the calendar-day check in scheduleStationUpdate and the silent
     * tree in onCreate, and it keeps the initialization toast in initializeStationData from being
     * posted.
     */
    val isLoggingEnabled: Boolean
        get() = true

    override fun onCreate() {
        super.onCreate()
        // The instance is recorded first, so getInstance returns null only before this point.
        instance = this
        diagnosticsInfo = DiagnosticsInfo(this)
        locationTracker = LocationTracker(this)
        dynamicDataClient = RestClientFactory.create(DynamicDataClient::class.java)
        dynamicDataClient!!.setUserAgent("Example Transit Android 9.26")

        formatters = DisplayFormatters(this)

        // The same preference decides both Crashlytics collection and whether the replacement
        // crash handler below is installed.
        val fabricEnabled = AppPreferences.isFabricEnabled(this)

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(fabricEnabled)

        FirebaseMessaging.getInstance().isAutoInitEnabled = true

        // The replacement handler sets the app-crashed flag in preferences and then passes the
        // exception on to the previous handler. It is installed
        // only when Crashlytics collection is off.
        if (!fabricEnabled) {
            val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler { thread, e ->
                handleUncaughtException(
                    this,
                    thread,
                    e
                )
                previousHandler?.uncaughtException(thread, e)
            }
        }

        if (isLoggingEnabled) {
            // The isLoggingEnabled flag picks the tree; with it true, the silent tree is planted
            // instead of DebugTree.
            Timber.plant(SilentLogTree())
        } else {
            Timber.plant(Timber.DebugTree())
        }

        // The application context is handed to ServiceLocator2 before warmUp is launched and
        // before initialize asks it for stores.
        ServiceLocator2.setApplicationContext(applicationContext)

        // warmUp runs on the IO dispatcher without onCreate waiting for it. The SupervisorJob
        // keeps one failed launch from cancelling the scope.
        scope.launch {
            ServiceLocator2.warmUp()
        }

        // The environment is a setting (default P); the start command and the tests choose LOCAL,
        // whose address (mobitick.local.url) points at the ticketing stand-in.
        val environment = MobitickEnvironment.fromString(System.getProperty("mobitick.environment", "P"))
        val hostApp = HostAppHolder.hostApp

        val supportContact = getString(R.string.supportContact)
        val tracking = MobitickConfigTracking.CONFIGURED_BY_HOST_APP
        val privacyUrl = getString(R.string.privacyUrl)
        val basicAuthenticationCredential = "Basic Og=="
        // This one config object is passed to ValviNor.configureAppScope and to both
        // SecureLibsWorker calls; showsPaymentMethodSelection is fixed to false.
        val config = MobitickConfig( environment,basicAuthenticationCredential, hostApp, supportContact, privacyUrl, tracking, showsPaymentMethodSelection = false)
        ValviNor.configureAppScope( this, MobitickIntegrator( this), config)
        SecureLibsWorker.registerOnWorkManager( this, false, config)
        SecureLibsWorker.run(this, config)

        MobitickWidgetComponent.intentFactory = WidgetIntentFactory()

        // the shop library: its backend first, then its start (as the library's own setup text asks)
        EmsLibrary.selectBackend(EmsLibrary.BackendKeys.MVG)
        EmsLibrary.getShared().onApplicationCreated()
    }

    /**
     * initialize(false) throws TransitException when the data is already initialized, as the catch
     * logs, so the steps after it run only on a first initialization. The last check set to
     * Date(0), the epoch, truncates to a day before today, so the next scheduleStationUpdate
     * treats a refresh as due. The toast is posted to the main looper so it shows on the UI thread
     * whatever thread calls this.
     */
    fun initializeStationData(context: Context) {
        try {
            ServiceLocator2.getLocations().initialize( /* force= */false)
            val string = "64bfd16917ce3fbc5585bc14e4dee26a"
            AppPreferences.setStationListHash(context, string)
            AppPreferences.setStationListUpdateCheck(context, Date(0))
            if (!isLoggingEnabled) {
                Handler(Looper.getMainLooper()).post { showStationListInitialized(context) }
            }
        } catch (e: TransitException) {
            // already initialized
            Timber.d("The database is already initialized.")
        }
    }

    /**
     * Sets the test-values flag on BackgroundTasks, then registers eleven FutureTasks, each
     * wrapping one start-up task built for this activity. This method only registers them.
     */
    fun preloadFeatures(activity: Activity) {
        val tasks = BackgroundTasks
        tasks.setTestValuesEnabled(AppPreferences.isTestValuesEnabled(activity))
        tasks.registerTask(FutureTask(EolStatusCheck(activity)))
        tasks.registerTask(FutureTask(WiesnFeatureUpdateTask(activity)))
        tasks.registerTask(FutureTask(FeaturedLoadingIndicators.getInstance().getFeaturedLoadingIndicatorUpdateFutureTask(activity)))
        tasks.registerTask(FutureTask(PositioningSyncTask(activity)))

        tasks.registerTask(FutureTask(TariffRepository.TariffLoadTask(activity)))

        tasks.registerTask(FutureTask(ApplyLoggingLevelTask(activity)))
        // SyncBooleanSettingTask is registered twice, once for each ConfigKey.
        tasks.registerTask(
            FutureTask(
                SyncBooleanSettingTask(
                    activity,
                    BackgroundTasks.ConfigKey.FEATURE_ETICKETS_ACTIVE
                )
            )
        )
        tasks.registerTask(
            FutureTask(
                SyncBooleanSettingTask(
                    activity,
                    BackgroundTasks.ConfigKey.FEATURE_SHARING_BIKE_ROUTING_ACTIVE
                )
            )
        )
        tasks.registerTask(FutureTask(CheckCarSharingSupportedTask(activity)))
        tasks.registerTask(FutureTask(CurrentInformationTask(activity)))
        tasks.registerTask(FutureTask(LoadAppRatingConfigurationTask(activity)))
    }

    /**
     * Runs the one-time set-up in order: validate history, delete expired alarms, initialize
     * station data, then init the Wiesn feature manager. Returns true only on the call that did
     * this work. If any step throws, initialized stays false and the next call runs every step
     * again.
     */
    fun initialize(activity: Activity): Boolean {
        if (!initialized) {
            ServiceLocator2.getHistory().validate()

            // delete all alarms that have expired
            deleteExpiredAlarms()
            initializeStationData(activity)
            WiesnFeatureManager.init(activity)
            initialized = true
            return true
        } else {
            Timber.i("App already initialized.")
        }
        return false
    }

    private val storage: ParcelStore = ParcelStore.getInstance()
    var diagnosticsInfo: DiagnosticsInfo? = null
        private set

    /** MoreTabsConfigurationTask reports its loading state here; nothing reads it. */
    fun setMoreTabsLoadingState(loading: Boolean) {}
    /**
     * Held only in memory, so a new process runs the initialize set-up again.
     */
    private var initialized = false
    /**
     * Stays null until getCache or resetState creates it.
     */
    private var cache: MutableMap<Int, StationMapData>? = null
    private var dynamicDataClient: DynamicDataClient? = null
    /**
     * selectedPosition and transportDevice are public state that resetState sets back to -1 and
     * null.
     */
    var selectedPosition = -1
    var transportDevice: TransportDevice? = null
    lateinit var formatters: DisplayFormatters
        private set
    private val scope = CoroutineScope(Dispatchers.IO.plus(SupervisorJob()))
    var locationTracker: LocationTracker? = null
        private set

    /**
     * Its log ignores every message, so with only this tree planted, Timber calls produce no
     * output.
     */
    private class SilentLogTree : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {}
    }

    companion object {
        /**
         * Set in onCreate and not cleared afterwards.
         */
        private var instance: App? = null
        /**
         * Class.toString prefixes "class ", giving "class
         * de.elnovel.mvgfahrinfo.muenchen.common.general.util.App.language_changed".
         */
        private val languageChangedAction: String = App::class.java.toString() + ".language_changed"

        fun getInstance(): App? {
            return instance
        }

        /**
         * Returns the given context unchanged when preferences select the system default.
         * Otherwise returns a new configuration context with the selected locale, leaving the
         * original context's configuration as it is.
         */
        fun wrapWithLanguage(context: Context): Context {
            var context = context
            val options: LanguageOptions
            options = AppPreferences.getLanguageOptions(context)
            if (!options.useSystemDefault()) {
                context = localizeContext(context, options.returnSelectedLanguageLocale())
            }
            return context
        }

        fun getLanguageAction(): String {
            return languageChangedAction
        }

        /**
         * Unlike wrapWithLanguage, this changes shared state through setLanguage: the default
         * locale and the resources configuration of the given context. It does nothing when the
         * system default is selected.
         */
        fun applyLanguage(context: Context) {
            val options = AppPreferences.getLanguageOptions(context)
            if (!options.useSystemDefault()) {
                setLanguage(context, options.returnSelectedLanguageLocale())
            } else {
                return
            }
        }

        /**
         * The default locale is set first, then the context's resource configuration is updated in
         * place with a single-locale LocaleList.
         */
        fun setLanguage(context: Context, locale: Locale) {
            Locale.setDefault(locale)
            val config = context.resources.configuration
            config.setLocales(LocaleList(locale))
            context.resources.updateConfiguration(config, context.resources.displayMetrics)
            localizeContext(context, locale)
        }

        private fun localizeContext(context: Context, locale: Locale): Context {
            return createLocalizedContext(context, locale)
        }

        @TargetApi(25)
        private fun createLocalizedContext(context: Context, locale: Locale): Context {
            // The configuration is copied before the locale is set, so the source context's
            // configuration stays unchanged.
            val config = Configuration(context.resources.configuration)
            config.setLocale(locale)
            return context.createConfigurationContext(config)
        }

        /**
         * Sends the stored hash, or an empty string when none is stored, and the negated
         * test-values flag to loadStationList. A 400 response whose exceptionType ends with
         * conflicting_state forces a reinitialization of the location data and stores the fixed
         * hash. Any other ResponseException is dropped and leaves stationList null.
         */
        private fun updateStationsInBackground(activity: Activity, stationApi: StationRepository2, app: App) {
            var hash = AppPreferences.getStationListHash(activity)

            if (hash == null) {
                hash = ""
            }

            var stationList: StationList? = null
            try {
                try {
                    stationList =
                        stationApi.loadStationList(hash, AppPreferences.isTestValuesEnabled(activity).not() )
                } catch (ex: ResponseException) {
                    if (ex.statusCode == 400 && ex.exceptionType != null) {
                        if (ex.exceptionType.endsWith("conflicting_state")) {
                            Timber.w("Conflicting station list state. Version and hash are incompatible. Trigger Re-Initialization of station list data.")
                            try {
                                ServiceLocator2.getLocations().initialize( true)
                                // set the new state
                                val string = "64bfd16917ce3fbc5585bc14e4dee26a"
                                AppPreferences.setStationListHash(activity, string)
                            } catch (e: TransitException) {
                                // A TransitException from the forced initialize is logged and
                                // rethrown as a RuntimeException, which ends this method before
                                // any list is saved.
                                Timber.e("Diese Exception darf niemals auftreten, da force Parameter die DB immer loescht!")
                                throw RuntimeException("Gravierender Fehler. App bitte löschen und neu installieren.")
                            }
                        }
                    }
                }
            } finally {
                // Runs even when the request fails or the conflict path throws, so a failed
                // attempt still counts as the day's check in scheduleStationUpdate.
                AppPreferences.setStationListUpdateCheck(activity, Date())
            }
            // The new hash is stored only after saveStationList returns. If saving throws, the old
            // hash stays and the next check sends it again.
            if (stationList != null) {
                val stations = stationList.stations
                val locations = LocationMapper.fromStations(stations)
                try {
                    app.saveStationList(locations)
                    AppPreferences.setStationListHash(activity, stationList.hash)
                } catch (ex: SQLException) {
                    Timber.e(ex, "Failed to updateFrom new station list due to SQL exception.")
                } catch (ex: Exception) {
                    Timber.e(ex, "Failed to updateFrom new station list due to exception.")
                }
            }
        }

        /**
         * Shows the stored hash in a long toast. It is reached only through the main-looper post
         * in initializeStationData.
         */
        private fun showStationListInitialized(context: Context) {
            ToastFactory.makeToast(
                context,
                "Haltestellenliste initialisiert: Hash: " + AppPreferences.getStationListHash(
                    context
                ),
                Toast.LENGTH_LONG
            ).show()
        }

        /**
         * Only records in preferences that the app crashed; passing the exception on to the
         * previous handler is done by the lambda in onCreate.
         */
        private fun handleUncaughtException(app: App, thread: Thread, e: Throwable) {
            AppPreferences.setAppCrashed(app, true)
        }
    }
}
