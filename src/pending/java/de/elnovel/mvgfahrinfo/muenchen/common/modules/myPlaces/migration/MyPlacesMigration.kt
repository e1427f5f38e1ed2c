/*
 * Copies a home location saved in preferences into the my-places repository on a background
 * thread. It also provides helpers that replace numeric diva ids on station places with the id of
 * the matching station. getStationsDivaIdMap builds the lookup that migrateToDHID uses.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.myPlaces.migration

import android.content.Context
import android.os.AsyncTask

import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.repositories.RepositoryProvider
import de.elnovel.mvgfahrinfo.muenchen.common.modules.features.oktoberfest.WiesnFeature
import de.elnovel.mvgfahrinfo.muenchen.common.modules.myPlaces.repository.MyPlaceEntity
import de.elnovel.mvgfahrinfo.muenchen.common.modules.myPlaces.repository.MyPlaceType
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.PreferencesRepository

import timber.log.Timber

/**
 * Moves the stored home location into the my places repository
 */
class MyPlacesMigration(val context:Context): AsyncTask<Void, Void, Void>() {

    override fun doInBackground(vararg params: Void?): Void? {
        migrate()
        return null
    }

    private fun migrate() {
        if (WiesnFeature.bringMeHomeFavoriteRemoved) {
            return
        }
        val homeLocation = PreferencesRepository.getLocationHome(context)

        // A location counts as unset if either coordinate is exactly 0.0; then nothing is saved
        // and the preference flag stays unchanged.
        if (homeLocation != null && (homeLocation.latitude != 0.0 && homeLocation.longitude != 0.0)) {
            val repository = RepositoryProvider.getMyPlacesRepository()

            val home = MyPlaceEntity()
            home.setMyPlaceType(MyPlaceType.home)
            home.setName(context.getString(home.getMyPlaceType().nameResourceId))
            home.updateFrom(homeLocation)

            // Home is saved only when the repository returns no entries, so an existing one is not
            // duplicated. The flag is committed either way.
            val homes = repository.get(true)
            if (homes.isEmpty()) {
                repository.save(home)
            }
            PreferencesRepository.commitBringMeHomeFavoriteRemoved(context, true)
        }
    }

    companion object {


        /**
         * Applies a migration from divaId to dhID on the my place repository.
         * If necessary and known.
         */
        fun migrateToDHID(stations: Map<Int, Location>) {
            val repository = RepositoryProvider.getMyPlacesRepository()
            val myPlaces = repository.get(false)
            var saveRequired = false
            for (myPlace in myPlaces) {
                // Station ids that contain a colon are skipped. Other ids must parse as integers;
                // a station with id "1234" takes the id of map entry 1234, and a non-numeric id is
                // logged and left unchanged.
                if(myPlace.locationType == Location.LocationType.STATION && !myPlace.locationId.contains(":")) {
                    try {
                        val location = stations[myPlace.locationId.toInt()]
                        if(location != null) {
                            myPlace.locationId = location.id!!
                            saveRequired = true
                        }
                    } catch(e: NumberFormatException) {
                        Timber.e(e, "Cannot parse divaId.")
                    }
                }
            }
            // All places are saved in one call, and only if at least one id changed.
            if (saveRequired) {
                repository.save(myPlaces)
            }
        }

        fun getStationsDivaIdMap(stations: List<Location>): Map<Int, Location> {
            val stationMap = LinkedHashMap<Int, Location>()
            for (location in stations) {
                // When diva ids repeat, the first station in the list wins.
                if (!stationMap.containsKey(location.divaId)) {
                    stationMap.put(location.divaId, location)
                }
            }
            return stationMap
        }
    }
}
