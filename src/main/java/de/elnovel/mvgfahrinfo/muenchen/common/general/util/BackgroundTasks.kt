package de.elnovel.mvgfahrinfo.muenchen.common.general.util

import android.os.AsyncTask
import de.elnovel.mvgfahrplan.webservices.client.ConfigurationClient
import de.elnovel.mvgfahrplan.webservices.client.ResponseException
import java.util.Date
import java.util.Properties
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.FutureTask
import timber.log.Timber

/**
 * The server configuration (feature flags and settings that the backend serves under
 * configurations, or configurations/test while the test values are enabled) and the tasks that
 * apply it at the start (end of life, positioning, tariffs, logging level, feature flags, car
 * sharing, app rating...). The older code calls this class ServerConfig and its keys Keys.
 * [TaskRunner] loads the configuration; once it has loaded, every registered task runs.
 */
open class BackgroundTasks(
        private val properties: Properties,
        private val lastLoaded: Date,
        private val successfullyLoaded: Boolean
) {

    init {
        Timber.d("Loaded server configuration values: $properties")
    }

    companion object {
        private val TAG = BackgroundTasks::class.java.name
        /**
         * Starts as an empty config with successfullyLoaded false, so get returns null for every
         * key until a load has finished.
         */
        private var self: BackgroundTasks? = EmptyServerConfig(Date())

        // Created for each load, so that the backend setting (Config) in force at that time is used.
        private val configurationClient: ConfigurationClient
            get() = BackendRestClientFactory.create(ConfigurationClient::class.java, Config.getInstance()).also {
                it.setUserAgent("MVG Fahrinfo Android 6.1")
            }

        /** Loads run here, one after the other. */
        val executor: Executor = Executors.newSingleThreadExecutor()

        /** Whether the configuration is loaded from the test values (configurations/test). */
        private var useTestValues = false

        /**
         * Tasks are never removed. FutureTask.run does nothing once a task has completed, so each
         * task body runs at most once.
         */
        private val futureTaskList: ArrayList<FutureTask<*>> = ArrayList()

        val taskList: List<FutureTask<*>>
            get() = futureTaskList

        fun registerTask(futureTask: FutureTask<*>) {
            futureTaskList.add(futureTask)
        }

        fun setTestValuesEnabled(useTestValues: Boolean) {
            this.useTestValues = useTestValues
        }

        /** Loads the configuration again, from the test values or not, and then runs the tasks. */
        fun setEnabled(useTestValues: Boolean) {
            setTestValuesEnabled(useTestValues)
            TaskRunner(executor, false).run()
        }

        fun getInstance(useTestValues: Boolean): BackgroundTasks? {
            if (self == null) {
                LoadServerConfigTask(configurationClient, useTestValues).execute()
            }
            return self
        }

    }


    /**
     * Loads the configuration (test values or not, as last set) on [executor]; once loaded, the
     * registered tasks run. isStartup tells whether this is the run at the app's start.
     */
    class TaskRunner(private val executor: Executor, val isStartup: Boolean) {
        fun run() {
            LoadServerConfigTask(configurationClient, useTestValues).executeOnExecutor(executor)
        }
    }

    /** The loaded values; null while none have loaded. */
    val config: Properties?
        get() = if (successfullyLoaded) properties else null

    operator fun get(serverConfigKey: ConfigKey?): String? {
        if (serverConfigKey == null) {
            return null
        }
        return properties.getProperty(serverConfigKey.serverKey)
    }

    fun getValue(key: ConfigKey?): String? = get(key)

    /**
     * Returns a new Properties holding only the matching keys. It is empty if nothing matches, and
     * changing it does not affect this config.
     */
    fun getPropertiesStartingWith(prefix: String): Properties {
        val testProps = Properties()
        properties.stringPropertyNames().forEach {
            if (it.startsWith(prefix)) {
                testProps[it] = properties.getProperty(it)
            }
        }
        return testProps
    }

    fun lastLoaded(): Date {
        return lastLoaded
    }


    class LoadServerConfigTask(private val configurationClient: ConfigurationClient, private val useTestValues: Boolean) : AsyncTask<Void, Void, AsyncTaskResult<Properties>>() {

        override fun doInBackground(vararg params: Void): AsyncTaskResult<Properties> {
            return try {
                // The flag is inverted here: loadConfigs gets true when test values are not
                // wanted.
                val properties: Properties = configurationClient.loadConfigs(!useTestValues)
                AsyncTaskResult<Properties>(properties).also {
                    Timber.d("Following server props configured: $it")
                }
            } catch (e: ResponseException) {
                Timber.e(e, "Failed to load server configurations.")
                AsyncTaskResult(e)
            }
        }

        /**
         * Runs on the main thread, so self and futureTaskList are only written there.
         */
        override fun onPostExecute(propertiesAsyncTaskResult: AsyncTaskResult<Properties>) {
            super.onPostExecute(propertiesAsyncTaskResult)
            val date = Date()
            // A failed load replaces any earlier config with an empty one and leaves registered
            // tasks waiting for a later successful load.
            if (propertiesAsyncTaskResult.hasError()) {
                self = EmptyServerConfig(date)
                return
            }
            self = BackgroundTasks(propertiesAsyncTaskResult.result!!, date, true)
            futureTaskList.forEach {
                it.run()
            }
        }

    }

    /**
     * get returns the raw string, so converting it to valueClass is up to the caller.
     */
    enum class ConfigKey(val serverKey: String, private val valueClass: Class<*>) {
        WIESN_FEATURE_ACTIVE("wiesn.feature.active", Boolean::class.javaPrimitiveType!!),
        SPINNER_FEATURE_NAME("spinner.name", String::class.java),
        TICKET_STRIPE_COUNT("ticket.stripe.count", Int::class.javaPrimitiveType!!),
        PLANS_POSITIONING_ACTIVE("plans.positioning.active", Boolean::class.javaPrimitiveType!!),
        FEATURE_SHARING_BIKE_ROUTING_ACTIVE("feature.sharing_bike_routing.active", Boolean::class.javaPrimitiveType!!),
        FEATURE_ETICKETS_ACTIVE("feature.etickets.active", Boolean::class.javaPrimitiveType!!),
        PREMIGRATION_DATE_DE("mlogin.premigration.de.finaldate", String::class.java),
        PREMIGRATION_DATE_EN("mlogin.premigration.en.finaldate", String::class.java),
        PREMIGRATION_ACTIVE("mlogin.showpremigration", Boolean::class.javaPrimitiveType!!),
        PREMIGRATION_URL("mlogin.premigration.url", String::class.java),
        LOGGING_LEVEL("logging.level", Int::class.javaPrimitiveType!!),
        TARIFF_REFORM_RINGS_ACTIVE("ticket.tariffrings.active", Boolean::class.javaPrimitiveType!!),
        TARIFF_REFORM_TARIFFZONES_ACTIVE("ticket.tariffzones.active", Boolean::class.javaPrimitiveType!!),
        TARIFF_REFORM_SWITCH_DATE("ticket.tariffswitch.date", String::class.java),
        CAR_SHARING_SUPPORTED("carsharing.supported", Boolean::class.javaPrimitiveType!!),
        APP_RATING_ENABLED("apprating.enabled", Boolean::class.javaPrimitiveType!!),
        APP_RATING_CONFIGURATION("apprating.configuration", String::class.java),
        EOL_ACTIVE("eol.active", Boolean::class.javaPrimitiveType!!),
        EOL_ANNOUNCEMENT("eol.announcement", Boolean::class.javaPrimitiveType!!),
        INFORMATION_URL("information.url", String::class.java),
        INFORMATION_DATE("information.date", String::class.java),
        INFORMATION_INTERVAL("information.interval", String::class.java),
        INFORMATION_MAX_VERSION("information.maxversion", String::class.java),
    }

    class EmptyServerConfig(date: Date) : BackgroundTasks(Properties(), date, false)
}
