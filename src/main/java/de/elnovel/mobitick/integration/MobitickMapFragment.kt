package de.elnovel.mobitick.integration

import de.elnovel.mobitick.model.GeoPosition

private const val INITIAL_LATITUDE = 48.13723
private const val INITIAL_LONGITUDE = 11.575504
private const val INITIAL_ZOOM = 16f
private const val MIN_ZOOM_WITH_BIG_MARKER = 15f
private const val MIN_ZOOM_WITH_SMALL_MARKER = 14f
private const val NEARBY_MAX_DISTANCE_IN_METERS = 2000

/**
 * Fixed position used when no device location is known.
 */
fun fallbackInitialGpsPosition() =
    GeoPosition(INITIAL_LATITUDE, INITIAL_LONGITUDE)
