package de.elnovel.mvgfahrinfo.muenchen.common.general.util

import android.os.AsyncTask
import de.elnovel.mvgfahrplan.webservices.client.ConfigurationClient
import de.elnovel.mvgfahrplan.webservices.client.ResponseException
import java.util.Date
import java.util.Properties
import java.util.concurrent.FutureTask
import timber.log.Timber

open class ServerConfig(
        private val properties: Properties,
        private val lastLoaded: Date,
        private val successfullyLoaded: Boolean
) {

    init {
        Timber.d("Loaded server configuration values: $properties")
    }

    companion object {
        private val TAG = ServerConfig::class.java.name
        /**
         * Starts as an empty config with successfullyLoaded false, so get returns null for every
         * key until a load has finished.
         */
        private var self: ServerConfig? = EmptyServerConfig(Date())

        private val configurationClient = BackendRestClientFactory.create(ConfigurationClient::class.java, Config.getInstance())

        init {
            configurationClient.userAgent = "MVG Fahrinfo Android 6.1"
        }

        /**
         * Tasks are never removed. FutureTask.run does nothing once a task has completed, so each
         * task body runs at most once.
         */
        private val futureTaskList: ArrayList<FutureTask<*>> = ArrayList()

        fun registerTask(futureTask: FutureTask<*>) {
            futureTaskList.add(futureTask)
        }

        fun load(useTestValues: Boolean) {
            LoadServerConfigTask(configurationClient, useTestValues).execute()
        }

        fun getInstance(useTestValues: Boolean): ServerConfig? {
            if (self == null) {
                LoadServerConfigTask(configurationClient, useTestValues).execute()
            }
            return self
        }

    }


    fun get(serverConfigKey: Keys?): String? {
        if (serverConfigKey == null) {
            return null
        }
        return properties.getProperty(serverConfigKey.serverKey)
    }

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
            self = ServerConfig(propertiesAsyncTaskResult.result!!, date, true)
            futureTaskList.forEach {
                it.run()
            }
        }

    }

    /**
     * get returns the raw string, so converting it to valueClass is up to the caller.
     */
    enum class Keys(val serverKey: String, private val valueClass: Class<*>) {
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
    }

    class EmptyServerConfig(date: Date) : ServerConfig(Properties(), date, false)
}
