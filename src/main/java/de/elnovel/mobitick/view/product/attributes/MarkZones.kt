/*
 * Command that highlights a zone range; the bus sends it after station changes.
 */
package de.elnovel.mobitick.view.product.attributes

import de.elnovel.mobitick.model.ZoneRange

class MarkZones(val zoneRange: ZoneRange?): AttributeChangeCommand()
