/*
 * Carries the departure stations suggested by the default configuration.
 */
package de.elnovel.mobitick.view.product.attributes

import de.elnovel.mobitick.http.StationDto

class SetSuggestedStations(val stations: List<StationDto>): AttributeChangeCommand()
