/*
 * Bundles the departures, serving lines and optional nearby vehicle data returned by one
 * background load.
 */
package de.elnovel.mvgfahrinfo.muenchen.departures

import de.elnovel.mvgfahrplan.webservices.dto.Departure
import de.elnovel.mvgfahrplan.webservices.dto.LineDto
import de.elnovel.mvgfahrplan.webservices.dto.VehicleDataNearby

class LoadDeparturesResult(val departureList: List<Departure>, val lines: List<LineDto>, val vehicleDataNearby: VehicleDataNearby?)
