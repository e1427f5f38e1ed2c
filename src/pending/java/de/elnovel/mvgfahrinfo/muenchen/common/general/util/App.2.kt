// Lines of App.kt (src/main/java/de/elnovel/mvgfahrinfo/muenchen/common/general/util/App.kt) set aside until
// the classes they call compile; each block goes back where its note says, then this file is deleted.

// ---- back into: App.onCreate, at its end (after the warmUp launch); imports: de.elnovel.mobitick.api.{ValviNor, MobitickConfig, MobitickConfigTracking, MobitickEnvironment}, de.elnovel.mobitick.integration.SecureLibsWorker, de.elnovel.mobitick.widgets.MobitickWidgetComponent, ticketing.HostAppProvider, app.valvinor.{MobitickIntegrator, WidgetIntentFactory}
        val environment = MobitickEnvironment.fromString("P")
        val hostApp = HostAppProvider.create()

        val supportContact = getString(StringIds.supportContact)
        val tracking = MobitickConfigTracking.CONFIGURED_BY_HOST_APP
        val privacyUrl = getString(StringIds.privacyUrl)
        val basicAuthenticationCredential = "Basic Og=="
        val config = MobitickConfig( environment,basicAuthenticationCredential, hostApp, supportContact, privacyUrl, tracking, showsPaymentMethodSelection = false)
        ValviNor.configureAppScope( this, MobitickIntegrator( this), config)
        SecureLibsWorker.registerOnWorkManager( this, false, config)
        SecureLibsWorker.run(this, config)

        MobitickWidgetComponent.setIntentFactory(WidgetIntentFactory())

// ---- back into: App member (before initialize); imports: java.util.concurrent.FutureTask, app.eol.EolStatusCheck, feature.wiesn.WiesnFeatureUpdateTask, app.transport.TransportIcons, app.positioning.PositioningSyncTask, tariff.TariffRepository, app.startup.{ApplyLoggingLevelTask, SyncBooleanSettingTask, CheckCarSharingSupportedTask}, app.currentinfo.CurrentInformationTask, app.rating2.LoadAppRatingConfigurationTask; and its call in BaseFragmentActivity.onCreate (see BaseFragmentActivity.2.kt)
    fun preloadFeatures(activity: Activity) {
        val tasks = BackgroundTasks
        // The test-values flag is set before any task is added.
        tasks.setTestValuesEnabled(AppPreferences.isTestValuesEnabled(activity))
        tasks.addTask(FutureTask(EolStatusCheck(activity)))
        tasks.addTask(FutureTask(WiesnFeatureUpdateTask(activity)))
        tasks.addTask(FutureTask(TransportIcons.instance.createSpinnerTask(activity)))
        tasks.addTask(FutureTask(PositioningSyncTask(activity)))

        tasks.addTask(FutureTask(TariffRepository.TariffLoadTask(activity)))

        tasks.addTask(FutureTask(ApplyLoggingLevelTask(activity)))
        tasks.addTask(
            FutureTask(
                SyncBooleanSettingTask(
                    activity,
                    BackgroundTasks.ConfigKey.FEATURE_ETICKETS_ACTIVE
                )
            )
        )
        tasks.addTask(
            FutureTask(
                SyncBooleanSettingTask(
                    activity,
                    BackgroundTasks.ConfigKey.FEATURE_SHARING_BIKE_ROUTING_ACTIVE
                )
            )
        )
        tasks.addTask(FutureTask(CheckCarSharingSupportedTask(activity)))
        tasks.addTask(FutureTask(CurrentInformationTask(activity)))
        tasks.addTask(FutureTask(LoadAppRatingConfigurationTask(activity)))
    }

// ---- back into: App.initialize, after initializeStationData(activity); import feature.wiesn.WiesnFeatureManager
            WiesnFeatureManager.loadState(activity)

// ---- back into: App member (after scheduleStationUpdate); import app.banners.BannerStore; and its call in BaseFragmentActivity.startupCoroutine (see BaseFragmentActivity.2.kt)
    fun showStartup(activity: Activity) {
        val bannerStore = BannerStore()
        bannerStore.updateBanners(activity)
    }

// ---- back into: App.scheduleStationUpdate, at its end
        if (update) {
            // A zero delay runs the update at once, but on a new background thread, so the network
            // load does not block the activity.
            Executors.newSingleThreadScheduledExecutor().schedule(Runnable {
                updateStationsInBackground(activity, stationApi, this)
            }, 0, TimeUnit.SECONDS)
        }

// ---- back into: App companion member (after createLocalizedContext); imports: de.elnovel.mvgfahrinfo.muenchen.client.station.dto.StationList, app.transit.mapping.LocationMapper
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
                    // Only a 400 whose exception type ends in conflicting_state triggers forced
                    // re-initialization. Any other ResponseException is swallowed and leaves
                    // stationList null, so nothing is saved.
                    if (ex.statusCode == 400 && ex.exceptionType != null) {
                        if (ex.exceptionType.endsWith("conflicting_state")) {
                            Timber.w("Conflicting station list state. Version and hash are incompatible. Trigger Re-Initialization of station list data.")
                            try {
                                // With true, a TransitException here is treated as fatal and
                                // rethrown as RuntimeException from the background thread.
                                ServiceLocator2.getLocations().initialize( true)
                                // set the new state
                                val string = "64bfd16917ce3fbc5585bc14e4dee26a"
                                AppPreferences.setStationListHash(activity, string)
                            } catch (e: TransitException) {
                                Timber.e("Diese Exception darf niemals auftreten, da force Parameter die DB immer loescht!")
                                throw RuntimeException("Gravierender Fehler. App bitte löschen und neu installieren.")
                            }
                        }
                    }
                }
            } finally {
                // The check time is recorded even when loading throws, so a failed request is not
                // repeated until the next interval is due.
                AppPreferences.setStationListUpdateCheck(activity, Date())
            }
            if (stationList != null) {
                val stations = stationList.stations
                val locations = LocationMapper.fromStations(stations)
                try {
                    app.saveStationList(locations)
                    // The hash is stored only after the locations were saved. A failed save keeps
                    // the old hash, so the next check requests the list again.
                    AppPreferences.setStationListHash(activity, stationList.hash)
                } catch (ex: SQLException) {
                    Timber.e(ex, "Failed to updateFrom new station list due to SQL exception.")
                } catch (ex: Exception) {
                    Timber.e(ex, "Failed to updateFrom new station list due to exception.")
                }
            }
        }

// ---- back into: App member (first member after DisplayFormatters)
    private fun saveStationList(locations: List<Location>?) {
        // A null list is ignored and stored locations stay as they are.
        if (locations != null) {
            ServiceLocator2.getLocations().storeLocations(locations)
        }
    }
