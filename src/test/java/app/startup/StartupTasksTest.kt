/*
 * Runs the start-up configuration tasks through BackgroundTasks, against the TransitServerRule
 * backend or a local HTTP server, then checks what each task stored. runAtStart registers the
 * tasks, copies the test-values switch into BackgroundTasks and runs the runner on this thread. A
 * task still waiting from an earlier run completes on a later one. configuration() replaces the
 * served JSON with chosen values, to reach the rules for wrong case, unparsable, missing and
 * unknown values.
 */
package app.startup

import android.app.Activity
import android.os.Looper
import app.api.TransitServerRule
import app.positioning.PositioningSyncTask
import app.prefs.AppPreferences
import app.rating2.LoadAppRatingConfigurationTask
import de.elnovel.mvgfahrinfo.muenchen.common.modules.features.FeaturedLoadingIndicators
import com.sun.net.httpserver.HttpServer
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.BackgroundTasks
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.BackgroundTasks.ConfigKey
import de.elnovel.mvgfahrinfo.muenchen.common.modules.appRating.model.AppRatingConfiguration
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Config
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.LanguageOptions.SupportedLanguages
import java.net.InetSocketAddress
import java.util.concurrent.Callable
import java.util.concurrent.FutureTask
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tariff.TariffRepository

/**
 * The startup tasks read the server configuration through the app's own client and store what they
 * read. The end-of-life check waits in src/pending/test with EolStatusCheck.
 */
@RunWith(RobolectricTestRunner::class)
class StartupTasksTest {

    @get:Rule
    val backend = TransitServerRule()

    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** As the app does at its start: tasks registered, then the configuration loaded (here on this thread). */
    private fun runAtStart(vararg tasks: Callable<*>): List<FutureTask<*>> {
        // Each callable is wrapped in a FutureTask so the caller can check isDone afterwards. The
        // list keeps the order of the arguments.
        val futures = tasks.map { FutureTask(it) }
        futures.forEach { BackgroundTasks.registerTask(it) }
        // The test-values switch is taken from the stored preference on each run.
        BackgroundTasks.setTestValuesEnabled(AppPreferences.isTestValuesEnabled(activity))
        // The runner's work runs on the calling thread through the given lambda. The looper idle
        // that follows runs whatever the tasks posted to the main thread.
        BackgroundTasks.TaskRunner({ it.run() }, true).run()
        shadowOf(Looper.getMainLooper()).idle()
        return futures
    }

    @Test
    fun startupTasksStoreTheServerConfiguration() {
        runAtStart(
            PositioningSyncTask(activity), TariffRepository.TariffLoadTask(activity),
            ApplyLoggingLevelTask(activity), SyncBooleanSettingTask(activity, ConfigKey.FEATURE_ETICKETS_ACTIVE),
            CheckCarSharingSupportedTask(activity), LoadAppRatingConfigurationTask(activity),
        )

        // The expected values are the ones the TransitServerRule backend serves. The stripe count
        // is read by its raw preference key.
        assertEquals(4, AppPreferences.getLoggingLevel(activity))
        assertTrue(AppPreferences.isFeatureEnabled(activity, ConfigKey.FEATURE_ETICKETS_ACTIVE.name))
        assertFalse(AppPreferences.isCarSharingSupported(activity))
        assertTrue(AppPreferences.isPlansPositioningActive(activity))
        assertTrue(AppPreferences.isAppRatingEnabled(activity))
        assertEquals(AppRatingConfiguration(7, 10, 3), AppPreferences.getAppRatingConfiguration(activity))
        // The tariff for S_BAHN line "1" in German must carry the link URL that TariffLoadTask
        // stored.
        val tariff = TariffRepository(activity).findTariff(TransportType.S_BAHN, "1", SupportedLanguages.GERMAN)!!
        assertEquals("https://example.org/tarif/flughafen", tariff.getLinkUrl())
        assertEquals(10, AppPreferences.getPreferences(activity).getInt("de.elnovel.mvgfahrinfo.muenchen.stripe_ticket_nr_of_stripes", 0))
    }

    @Test
    fun tasksWaitWhileTheConfigurationCannotBeLoaded() {
        // No configuration can be read from this address, so the registered task cannot run and
        // its future stays not done.
        System.setProperty(Config.REST_BASE_URL, "http://localhost:1/")
        val waiting = runAtStart(ApplyLoggingLevelTask(activity))
        assertFalse(waiting.single().isDone)

        System.setProperty(Config.REST_BASE_URL, backend.server.baseUrl())
        // This run registers no new tasks, yet it completes the task left waiting from the first
        // run, now that the base URL reaches the backend.
        runAtStart()
        assertTrue(waiting.single().isDone)
        assertEquals(4, AppPreferences.getLoggingLevel(activity))
    }

    @Test
    fun theTestValuesSwitchLoadsTheTestConfiguration() {
        BackgroundTasks.registerTask(FutureTask(ApplyLoggingLevelTask(activity)))
        BackgroundTasks.setTestValuesEnabled(true)
        // This run passes false as the runner's second argument, unlike runAtStart.
        BackgroundTasks.TaskRunner({ it.run() }, false).run()
        shadowOf(Looper.getMainLooper()).idle()
        // BackgroundTasks keeps the switch across tests, so it is turned off again before the
        // assertion.
        BackgroundTasks.setTestValuesEnabled(false)

        // Level 2 comes from the test configuration, against 4 from the normal one in the other
        // tests.
        assertEquals(2, AppPreferences.getLoggingLevel(activity))
    }

    private var configServer: HttpServer? = null

    @After
    fun stopConfigServer() {
        configServer?.stop(0)
    }

    /** Serves the given configuration values, to reach the tasks' rules for each kind of value. */
    private fun configuration(vararg values: Pair<ConfigKey, String>) {
        // A server from an earlier call in the same test is stopped first, so each call replaces
        // what is served.
        configServer?.stop(0)
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        configServer = server
        // Every value is sent as a JSON string under its key's serverKey. For example,
        // LOGGING_LEVEL to "verbose" gives {"<serverKey>":"verbose"}.
        val json = values.joinToString(",", "{", "}") { "\"${it.first.serverKey}\":\"${it.second}\"" }
        server.createContext("/") { exchange ->
            val body = json.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        // The base URL property sends the tasks' requests to this server.
        System.setProperty(Config.REST_BASE_URL, "http://localhost:${server.address.port}/")
    }

    @Test
    fun featureFlagsTakeOnlyTheExactTrue() {
        AppPreferences.setFeatureEnabled(activity, ConfigKey.FEATURE_ETICKETS_ACTIVE.name, true)
        configuration(ConfigKey.FEATURE_ETICKETS_ACTIVE to "TRUE", ConfigKey.PLANS_POSITIONING_ACTIVE to "no")
        runAtStart(SyncBooleanSettingTask(activity, ConfigKey.FEATURE_ETICKETS_ACTIVE), PositioningSyncTask(activity))

        // The flag was stored true beforehand, so "TRUE" is read as false and written over it, not
        // ignored.
        assertFalse(AppPreferences.isFeatureEnabled(activity, ConfigKey.FEATURE_ETICKETS_ACTIVE.name))
        // positioning is off only for the exact "false"
        assertTrue(AppPreferences.isPlansPositioningActive(activity))
    }

    @Test
    fun missingOrUnreadableValuesKeepTheDefaultsOrStoredValues() {
        AppPreferences.setLoggingLevel(activity, 3)
        configuration(ConfigKey.LOGGING_LEVEL to "verbose", ConfigKey.APP_RATING_CONFIGURATION to "5|10|3")
        runAtStart(ApplyLoggingLevelTask(activity), CheckCarSharingSupportedTask(activity), LoadAppRatingConfigurationTask(activity))

        // "verbose" is not a number, so the stored level 3 stays.
        assertEquals(3, AppPreferences.getLoggingLevel(activity))
        // The car-sharing key is missing from the served JSON, and support still reads as true.
        assertTrue(AppPreferences.isCarSharingSupported(activity))
        assertTrue(AppPreferences.isAppRatingEnabled(activity))
        // From "5|10|3", the middle value 10 is stored as startsSinceInstallation, and rating
        // stays enabled.
        assertEquals(10, AppPreferences.getAppRatingConfiguration(activity)!!.startsSinceInstallation)
    }

    @Test
    fun theFeaturedLoadingIndicatorTakesOnlyAKnownName() {
        // The indicator object comes from getInstance() and is reused, so the second configuration
        // acts on the state the first one left.
        val spinner = FeaturedLoadingIndicators.getInstance()
        configuration(ConfigKey.SPINNER_FEATURE_NAME to "tram")
        runAtStart(spinner.getFeaturedLoadingIndicatorUpdateFutureTask(activity))
        assertEquals(R.drawable.loading_indicator_tram140_feature_animation, spinner.getFeaturedLoadingIndicatorDrawableResId(activity))

        configuration(ConfigKey.SPINNER_FEATURE_NAME to "zeppelin")
        runAtStart(spinner.getFeaturedLoadingIndicatorUpdateFutureTask(activity))
        // An unknown name such as "zeppelin" leaves no featured indicator, even after "tram" had
        // set one.
        assertFalse(spinner.hasFeaturedLoadingIndicator(activity))
    }
}
