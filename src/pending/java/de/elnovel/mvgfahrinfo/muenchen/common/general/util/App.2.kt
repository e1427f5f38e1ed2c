// Lines of App.kt (src/main/java/de/elnovel/mvgfahrinfo/muenchen/common/general/util/App.kt) set aside until
// the classes they call compile; each block goes back where its note says, then this file is deleted.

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

// ---- back into: App.preloadFeatures, after the CheckCarSharingSupportedTask line; import app.currentinfo.CurrentInformationTask
        tasks.addTask(FutureTask(CurrentInformationTask(activity)))
