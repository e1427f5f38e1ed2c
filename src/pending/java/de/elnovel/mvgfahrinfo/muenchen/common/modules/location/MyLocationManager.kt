package de.elnovel.mvgfahrinfo.muenchen.common.modules.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.os.Build

import androidx.core.content.PermissionChecker

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

import de.elnovel.mvgfahrinfo.muenchen.BuildConfig
import de.elnovel.mvgfahrinfo.muenchen.common.general.listeners.LocationChangedListener
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App

import java.util.Date
import java.util.HashSet

import timber.log.Timber

/**
 * Shared through the application. It keeps the latest position from the fused provider and passes
 * each update to the registered listeners.
 */
class MyLocationManager(private val app: App) {
    companion object {
        private val TAG  = MyLocationManager::class.java.name!!

        /**
         * Zeit im Millisekunden, bis die letzte bekannte Nutzerposition als veraltet gilt.
         * Standard-Wert: 4 Minuten
         */
        var TIME_IN_MILLIS_USER_POSITION_VALID = 240000
            private set

        /**
         * Zeit im Millisekunden, bis die letzte bekannte Nutzerposition als verbesserbar gilt.
         * Standard-Wert: 45 Sekunden
         */
        var TIME_IN_MILLIS_USER_POSITION_IMPROVEABLE = 45000
            private set
    }

    var isRequestingUserPosition = false
        private set

    private var lastKnownUserPosition: Location? = null

    /**
     * Der [FusedLocationProviderClient] wird vom System zur Verfügung gestellt
     * und ist die bevorzugte API zum holen der aktuellen Position.
     */
    internal var fusedLocationProviderClient: FusedLocationProviderClient

    internal var locationCallback: LocationCallback? = null

    private val locationChangedListeners = HashSet<LocationChangedListener>()

    private val targetSdkVersion: Int

    init {
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(app)

        // This stays 0 if the package info cannot be read, which sends permission checks on API 23
        // and later through PermissionChecker.
        var version = 0
        try {
            version = app.packageManager.getPackageInfo(app.packageName, 0).applicationInfo.targetSdkVersion
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        this.targetSdkVersion = version

        Timber.i("App has location permission: " + checkLocationPermission(app.applicationContext))
    }

    /**
     * Prüft, ob die letzte bekannte Nutzerposition veraltet ist
     */
    fun isLastKnownUserPositionOutdated(): Boolean {
        if (lastKnownUserPosition == null)
            return true

        val now = Date()
        // Both times are wall-clock milliseconds since the epoch. Example: a fix taken 300000 ms
        // ago exceeds 240000, so it counts as outdated.
        val timeSinceLastKnownPos = now.time - lastKnownUserPosition!!.time
        Timber.i("Zeitraum seit der letzten Benutzerposition in ms: $timeSinceLastKnownPos")

        return timeSinceLastKnownPos > TIME_IN_MILLIS_USER_POSITION_VALID
    }

    /**
     * Prüft, ob die letzte bekannte Nutzerposition verbesserungswürdig ist.

     * @return True, wenn die letzte bekannte Nutzerposition verbesserungswürdig ist.
     */
    fun isLastKnownUserPositionImproveable(): Boolean {
        if (lastKnownUserPosition == null)
            return true

        val now = Date()
        val timeSinceLastKnownPos = now.time - lastKnownUserPosition!!.time
        Timber.i("Zeitraum seit der letzten Benutzerposition in ms: $timeSinceLastKnownPos")

        // Example: a fix that is 60000 ms old is improveable (over 45000) but not yet outdated
        // (under 240000).
        return timeSinceLastKnownPos > TIME_IN_MILLIS_USER_POSITION_IMPROVEABLE
    }

    fun registerOnLocationChangedListener(locationChangedListener: LocationChangedListener) {
        locationChangedListeners.add(locationChangedListener)
    }

    fun unregisterOnLocationChangedListener(locationChangedListener: LocationChangedListener) {
        locationChangedListeners.remove(locationChangedListener)
    }

    /**
     * @return Die letzte bekannte Nutzerposition oder null, wenn sie veraltet ist.
     */
    @JvmOverloads
    fun getLastKnownUserPosition(checkIfOutdated: Boolean = true): Location? {
        // With false, the stored position is returned whatever its age. It is still null until one
        // has been set.
        return if (checkIfOutdated && isLastKnownUserPositionOutdated()) null else lastKnownUserPosition

    }

    fun lastKnownUserPositionExists(): Boolean {
        return getLastKnownUserPosition(true) != null
    }

    fun setLastKnownUserPosition(lastKnownUserPosition: Location) {
        this.lastKnownUserPosition = lastKnownUserPosition
    }

    fun selfPermissionGranted(permission: String, context: Context): Boolean {
        // For Android < Android M, self permissions are always granted.
        var result = true

        // Below API 23 permissions are granted at install time, so true is kept.
        if (Build.VERSION.SDK_INT >= 23) {
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                // targetSdkVersion >= Android M, we can
                // use Context#checkSelfPermission
                result = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
            } else {
                // targetSdkVersion < Android M, we have to use PermissionChecker
                result = PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED
            }
        }

        return result
    }

    /**
     * This returns true if we have either ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION permission.
     */
    private fun checkLocationPermission(context: Context): Boolean {
        // Either permission is enough; coarse is checked only when fine is not granted.
        return (selfPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION, context)
                || selfPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION, context))
    }

    fun startLocationUpdates(locationRequest: LocationRequest?) {
        val applicationContext = app.applicationContext
        if (checkLocationPermission(applicationContext)) {
            // Each call replaces the stored callback, so stopLocationUpdates removes only the one
            // stored last.
            locationCallback = object : LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult?) {
                    // Positions in a batch are handled in order, so the last one stays stored and
                    // each listener gets one call per position.
                    for (location in locationResult!!.locations) {
                        setLastKnownUserPosition(location)
                        for (locationChangedListener in locationChangedListeners) {
                            locationChangedListener.onLocationChanged(location)
                        }
                    }
                }

                override fun onLocationAvailability(locationAvailability: LocationAvailability?) {
                    super.onLocationAvailability(locationAvailability)
                    if (locationAvailability != null && !locationAvailability.isLocationAvailable) {
                        /**
                         * Wenn eine Aktualisierunge der Position angefragt war aber
                         * "produktiv" noch keine Position vorliegt, muss sichergestellt sein
                         * dass alle locationChangedListeners informiert werden
                         */
                        if (isLastKnownUserPositionOutdated()) {
                            // A null position tells listeners that no usable fix exists. It is
                            // sent only when no position is stored or the stored one is older than
                            // the valid window, so a recent fix is kept.
                            for (locationChangedListener in locationChangedListeners) {
                                locationChangedListener.onLocationChanged(null)
                            }
                        }
                    }
                }
            }

            // This is set only when a location permission is held. Otherwise nothing is requested
            // and the flag stays false, so the next resume tries again.
            isRequestingUserPosition = true

            val loRequest = locationRequest ?: createDefaultLocationRequest()
            // A null looper delivers callbacks on the calling thread's looper.
            fusedLocationProviderClient.requestLocationUpdates(loRequest, locationCallback!!, null)
        }
    }

    /**
     * Liefert eine Standard-LocationRequest die verbesserbaren Genauigkeit angefordert wird.
     * @return Standard LocationRequest
     */
    protected fun createDefaultLocationRequest(): LocationRequest {
        var locationRequest: LocationRequest

        if (BuildConfig.BUILD_TYPE == "release") {
            // Hohe Genauigkeit, Update-Intervall von 1 Sekunde
            locationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(1000)
        } else {
            // Ausgewogene Genauigkeit, Update-Intervall TIME_IN_MILLIS_USER_POSITION_IMPROVEABLE
            locationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                    .setInterval(TIME_IN_MILLIS_USER_POSITION_IMPROVEABLE.toLong())
        }

        return locationRequest
    }

    fun stopLocationUpdates() {
        if (locationCallback != null)
            fusedLocationProviderClient.removeLocationUpdates(locationCallback!!)
        // The flag is cleared even when no callback was ever registered.
        isRequestingUserPosition = false
    }

}
