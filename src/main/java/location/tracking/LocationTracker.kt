/*
 * Wraps the fused location provider: it runs one stream of updates, stores the latest fix and
 * passes fixes to the registered listeners. Callers add a listener, call startLocationUpdates
 * (which does nothing without fine or coarse location permission) and later stopLocationUpdates,
 * which removes the stored callback and clears the requesting flag. Readers get the stored fix
 * through getLocation, which by default hides a stale fix, so hasLocation is false both before the
 * first fix and after it ages out.
 */
package location.tracking

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import app.listeners.LocationListener
import timber.log.Timber
import java.util.Date
import java.util.HashSet

class LocationTracker(private val app: Context) {

    private var lastLocation: Location? = null
    private val listeners: MutableSet<LocationListener> = HashSet()
    private val fusedClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(app)

    /**
     * The request tracking state.
     */
    private var requesting = false

    // Callback of the running location updates, kept so that they can be removed again
    private var locationCallback: LocationCallback? = null

    /**
     * Stays 0 when the package lookup fails.
     */
    private var targetSdkVersion = 0

    init {
        try {
            targetSdkVersion = app.packageManager.getPackageInfo(app.packageName, 0).applicationInfo.targetSdkVersion
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        val context = app.applicationContext
        Timber.i("App has location permission: " + hasLocationPermission(context))
    }

    private fun hasPermission(permission: String, context: Context): Boolean {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
    }

    fun hasLocationPermission(context: Context): Boolean {
        return hasPermission(Manifest.permission.ACCESS_FINE_LOCATION, context) || hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION, context)
    }

    /**
     * Default location request: priority 102 with an update interval of 45 seconds.
     */
    protected fun createLocationRequest(): LocationRequest {
        return LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
            .setInterval(45000L)
    }

    @JvmOverloads
    fun getLocation(checkIfOutdated: Boolean = true): Location? {
        // With checking off, the stored fix is returned at any age and is null only before the
        // first fix.
        return if (checkIfOutdated) {
            if (isLocationOutdated()) {
                null
            } else {
                lastLocation
            }
        } else {
            lastLocation
        }
    }

    /** Whether the app may locate the user. */
    fun isLocationEnabled(): Boolean = hasLocationPermission(app)

    fun isLocationOutdated(): Boolean {
        if (lastLocation == null) {
            return true
        }

        val lastLocationTime = lastLocation?.time
        // Fix time and now are both epoch milliseconds, e.g. a fix at 100000 checked at 400000
        // gives 300000, which exceeds 240000 and counts as outdated.
        val elapsedTime = Date().time - lastLocationTime!!

        Timber.i("Zeitraum seit der letzten Benutzerposition in ms: $elapsedTime")

        // a location older than four minutes counts as outdated
        return elapsedTime > 240000L
    }

    fun isRequesting(): Boolean {
        return requesting
    }

    fun hasLocation(): Boolean {
        return getLocation(true) != null
    }

    fun addListener(locationChangedListener: LocationListener) {
        listeners.add(locationChangedListener)
    }

    fun setLastLocation(lastKnownUserPosition: Location) {
        lastLocation = lastKnownUserPosition
    }

    fun startLocationUpdates(locationRequest: LocationRequest?) {
        val context = app.applicationContext
        if (!hasLocationPermission(context)) {
            return
        }

        locationCallback = object : LocationCallback() {
            override fun onLocationAvailability(locationAvailability: LocationAvailability) {
                super.onLocationAvailability(locationAvailability)
                // Listeners get null only when the provider reports no location and the stored fix
                // is absent or stale; a fresh stored fix keeps them silent.
                if (!locationAvailability.isLocationAvailable && isLocationOutdated()) {
                    for (listener in listeners) {
                        listener.onLocationChanged(null)
                    }
                }
            }

            override fun onLocationResult(locationResult: LocationResult) {
                val locations = locationResult.locations
                // Each fix in the batch is stored and sent in turn, so the last one remains as
                // lastLocation.
                for (location in locations) {
                    setLastLocation(location)

                    for (listener in listeners) {
                        listener.onLocationChanged(location)
                    }
                }
            }
        }

        // Set only after the permission check passed, so a denied start leaves isRequesting false
        // and the fragment tries again on its next resume.
        requesting = true

        // A null request falls back to the tracker's default request.
        val request = locationRequest ?: createLocationRequest()
        fusedClient.requestLocationUpdates(request, locationCallback!!, null)
    }

    fun stopLocationUpdates() {
        // The guard covers a stop before any start; the callback reference is kept afterwards.
        if (locationCallback != null) {
            fusedClient.removeLocationUpdates(locationCallback!!)
        }
        requesting = false
    }

    fun removeListener(locationChangedListener: LocationListener) {
        listeners.remove(locationChangedListener)
    }
}
