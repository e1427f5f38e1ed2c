/*
 * Command that preselects one zone, the start of the station's zone range.
 */
package de.elnovel.mobitick.view.product.attributes

import de.elnovel.mobitick.model.Zone

class PreselectZone(val zone: Zone): AttributeChangeCommand()
