package app.station

import app.api.ApiClient
import de.elnovel.mvgfahrinfo.muenchen.client.station.dto.StationList
import de.elnovel.mvgfahrplan.webservices.client.model.Parameters

/**
 * The backend's station list: GET v2/stations with the hash of the list the app holds and
 * whether the production data (not the test data) is wanted. Answers null while that list is
 * current; a hash the backend cannot continue from fails with status 400
 * and type "...conflicting_state".
 */
class StationRepository2 : ApiClient() {

    fun loadStationList(hash: String, production: Boolean): StationList? =
        get("v2/stations", Parameters("hash", hash).addParameter("production", production.toString()), StationList::class.java)
}
