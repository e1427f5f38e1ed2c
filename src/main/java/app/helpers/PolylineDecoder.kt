package app.helpers

import com.google.android.gms.maps.model.LatLng

/** Decodes an encoded polyline (the routing answer's path) into its points, five decimals each. */
object PolylineDecoder {

    fun decodePolyline(encoded: String): List<LatLng> {
        val points = ArrayList<LatLng>()
        var index = 0
        var lat = 0
        var lng = 0
        while (index < encoded.length) {
            val (dLat, afterLat) = decodeValue(encoded, index)
            val (dLng, afterLng) = decodeValue(encoded, afterLat)
            lat += dLat
            lng += dLng
            index = afterLng
            points.add(LatLng(lat / 1E5, lng / 1E5))
        }
        return points
    }

    /** One zig-zag encoded value in 5-bit chunks (offset 63); returns it and the next index. */
    private fun decodeValue(encoded: String, start: Int): Pair<Int, Int> {
        var index = start
        var result = 0
        var shift = 0
        var b: Int
        do {
            b = encoded[index++].code - 63
            result = result or (b and 0x1f shl shift)
            shift += 5
        } while (b >= 0x20)
        return Pair(if (result and 1 != 0) (result shr 1).inv() else result shr 1, index)
    }
}
