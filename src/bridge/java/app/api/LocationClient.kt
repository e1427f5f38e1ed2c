package app.api

import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location

/**
 * TEMPORARY bridge, not the app's client: stands in for src/pending/java/app/api/LocationClient.kt
 * (address and POI search, joined by trip search (issue 7)) so that the location search
 * (SearchActivity) compiles; until then only its local station search finds places. Delete this file
 * when the real one moves to src/main/java.
 */
class LocationClient {
    fun search(query: String): List<Location> = emptyList()
}
