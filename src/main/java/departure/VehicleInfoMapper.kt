/*
 * Maps optional vehicle availability to a VehicleInfo whose first value is the bike count; the
 * second value is always 0.
 */
package departure

import de.elnovel.mvgfahrinfo.muenchen.client.network.dto.VehicleAvailability
import de.elnovel.mvgfahrinfo.muenchen.client.network.dto.VehicleType
import de.elnovel.mvgfahrinfo.muenchen.departures.model.VehicleInfo

object VehicleInfoMapper {
    fun toVehicleInfo(vehicleAvailability: VehicleAvailability?): VehicleInfo {
        if (vehicleAvailability == null) return VehicleInfo(0, 0)

        // A missing BIKE entry also gives 0.
        return VehicleInfo(vehicleAvailability.countPerVehicleType[VehicleType.BIKE] ?: 0, 0)
    }
}
