package de.elnovel.mobitick.api

import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import de.elnovel.mobitick.api.auth.MobitickAuthService
import de.elnovel.mobitick.api.model.UsersTicket
import de.elnovel.mobitick.common.AndroidLogService
import de.elnovel.mobitick.common.LogService
import de.elnovel.mobitick.common.ServiceLocator
import de.elnovel.mobitick.http.RemoteConfigKeyDto
import de.elnovel.mobitick.http.StationDto
import de.elnovel.mobitick.model.GeoPosition
import de.elnovel.mobitick.model.TicketData
import de.elnovel.mobitick.model.ToolbarAction
import de.elnovel.mobitick.model.Zone
import de.elnovel.mobitick.model.ZoneRange
import de.elnovel.mobitick.repository.AboRepository
import de.elnovel.mobitick.repository.SharedPrefs
import de.elnovel.mobitick.ui.MobitickViewModel
import de.elnovel.mobitick.ui.MobitickViewModelFactory
import de.elnovel.mobitick.ui.createMobitickHostView
import de.elnovel.mobitick.ui.useCaseToNavDestination
import de.elnovel.mobitick.usecase.CanBuyTicketsUseCase
import de.elnovel.mobitick.usecase.LoadHistoryUseCase
import de.elnovel.mobitick.usecase.NearbyStationsUseCase
import de.elnovel.mobitick.usecase.NowUseCase
import de.elnovel.mobitick.usecase.RemoteConfigUseCase
import de.elnovel.mobitick.usecase.SettingsUseCase
import de.elnovel.mobitick.usecase.StationsUseCase
import de.elnovel.mobitick.view.MobitickNavigator
import de.elnovel.mobitick.worker.AboWorker
import de.elnovel.mobitick.worker.NotificationWorker
import io.reactivex.rxjava3.exceptions.UndeliverableException
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject

/**
 * Entry point for the host app. Most calls need configureAppScope or configureForTest first.
 * getSeasonTicket returns None instead, and log falls back to an Android logger.
 */
object ValviNor {

    lateinit var services: ServiceLocator
    lateinit var softwareLicenseAssetPath: String

    @Deprecated(message = "move check to host view check. remove this after AboTour compose refactoring")
    internal val isTourVisible: Subject<Boolean> = BehaviorSubject.createDefault(false)

    /**
     * The last error of an abo ticket transfer, for screens that show it.
     */
    val lastAboTransferErrorSubject: Subject<Throwable> = PublishSubject.create()

    /**
     * Fails early with an IllegalStateException that names the missing setup call.
     */
    private fun assertConfigured() =
        check(ValviNor::services.isInitialized) { "ValviNor is not configured. Call ValviNor.configure() first" }

    private fun configure(
        application: Application,
        integrator: MobitickIntegratorAppScope,
        config: MobitickConfig,
        test: Boolean = false
    ) {
        // Each call replaces the service locator, so only the last configuration is used.
        services = ServiceLocator(application, integrator, config, test)
        softwareLicenseAssetPath = config.softwareLicenseAssetPath
        // Installs a global error handler. Every throwable is logged. UndeliverableException instances stop there,
        // and the others are recorded only while crash reporting is enabled.
        RxJavaPlugins.setErrorHandler { throwable ->
            val errorMsg = "Unhandled exception in RxJava pipeline"
            log.e("RxException", errorMsg, throwable)
            if (throwable is UndeliverableException) {
                return@setErrorHandler
            }
            if (integrator.isCrashlyticsEnabled()) {
                integrator.recordException(
                    throwable,
                    mapOf("type" to "unhandled rx")
                )
            }
        }
    }

    @Suppress("unused")
    fun configureAppScope(
        application: Application,
        integrator: MobitickIntegratorAppScope,
        config: MobitickConfig,
    ) {
        configure(application, integrator, config)
        // Workers are registered only here, so test configuration schedules no background work.
        AboWorker.registerOnWorkManager(application, config)
        NotificationWorker.registerOnWorkManager(
            application,
            config,
            integrator.appInfos.appStartupUrl
        )
    }

    @Suppress("unused")
    fun configureForTest(application: Application, config: MobitickConfig) {
        // Runs with the headless scope, so tracking, crash reporting and signing stay off.
        configure(application, HeadlessMobitickIntegratorAppScope(application), config, true)
    }

    @Suppress("unused")
    fun configureActivityScope(
        activity: AppCompatActivity,
        integrator: MobitickIntegratorActivityScope,
    ) {
        // Reads services without assertConfigured, so an unconfigured call fails with the lateinit
        // error.
        services.initActivityScope(activity, integrator)
    }

    @Suppress("unused")
    fun updateMoticsClientId(context: Context, clientId: String) {
        // Writes straight to shared preferences and needs no prior configuration.
        AboRepository(SharedPrefs(context)).moticsClientId = clientId
    }

    @Suppress("unused")
    suspend fun getSeasonTicket(existingToMigrate: SeasonTicket? = null): SeasonTicket {
        // Unlike the other calls, returns None instead of failing when not configured.
        if (!this::services.isInitialized) return SeasonTicket.None
        val suc = SettingsUseCase()

        // Migrates only when no season ticket is stored yet, so a stored one always wins. Both
        // indices must map to a zone, or the non-null assertion throws.
        if (existingToMigrate is SeasonTicket.Zones && suc.seasonTicket == null) {
            suc.seasonTicket = ZoneRange(
                Zone.fromIndex(existingToMigrate.from)!!,
                Zone.fromIndex(existingToMigrate.to)!!
            )
            // The backend push is best effort. The local setting is kept, and any throwable from
            // the push is dropped.
            try {
                suc.pushSettingsToBackend()
            } catch (e: Throwable) {
                // ignore
            }
        }

        val zones = suc.seasonTicket
        return zones?.let {
            SeasonTicket.Zones(
                zones.from.toIndex(),
                zones.to.toIndex()
            )
        } ?: SeasonTicket.None
    }

    @Suppress("unused")
    fun getUsersTicketHistory(page: Int): List<UsersTicket> {
        return LoadHistoryUseCase().loadHistory(page)
            .blockingFirst()
            .map { it.toUserTicket() }
    }

    @Suppress("unused")
    fun isMvgTicketsJourneyBasedTicketingEnabled(): Boolean {
        assertConfigured()
        return RemoteConfigUseCase().getBoolean(RemoteConfigKeyDto.ENABLE_JBT_IN_MVG_TICKETS_ANDROID)
    }

    @Suppress("unused")
    fun now() = NowUseCase(services.settingsRepository).now()

    suspend fun searchStations(q: String, gpsPosition: GeoPosition?): List<StationDto> =
        StationsUseCase().search(q, gpsPosition)

    suspend fun getNearbyStations(geoPosition: GeoPosition, limit: Int = 100): List<StationDto> =
        NearbyStationsUseCase().execute(geoPosition, limit)

    @Suppress("unused")
    fun canBuyTickets(ticketData: TicketData) = CanBuyTicketsUseCase().canBuyTickets(ticketData)

    @Composable
    @Suppress("unused")
    fun createViewModel(initialUseCase: MobitickUseCase): MobitickViewModel {
        assertConfigured()
        // The context comes from the composition. viewModel() returns an existing instance for the
        // same owner, so initialUseCase only takes effect when the model is first created.
        val context = LocalContext.current
        return viewModel(
            factory = MobitickViewModelFactory(
                useCaseToNavDestination(initialUseCase),
                context
            )
        )
    }

    @Composable
    @Suppress("unused")
    fun createComposeHostView(
        viewModel: MobitickViewModel,
        toolbar: @Composable (MobitickScreen, List<ToolbarAction>?, (ToolbarAction) -> Unit) -> Unit,
    ): MobitickNavigator {
        assertConfigured()
        return createMobitickHostView(viewModel, toolbar)
    }

    @Suppress("unused")
    val authService: MobitickAuthService
        get() {
            assertConfigured()
            return services.authService
        }

    @Suppress("unused")
    val log: LogService
        get() = try {
            services.logService
        } catch (e: Exception) {
            AndroidLogService()
        }
}
