package app.map2

import de.elnovel.mvgfahrinfo.muenchen.client.mvgzoom.dto.MvgZoomStation

/**
 * A station's escalator and elevator plan as the zoom screen caches it: the station with its
 * devices, and the plan image as the backend sends it (raw image bytes).
 */
class StationMapData(val station: MvgZoomStation?, val map: ByteArray?)
