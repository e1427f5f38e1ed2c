/*
 * Stand-in for the fused location provider (play-services-location; see MapsShadowProvider):
 * LocationServices hands out a FusedLocationProviderClient that takes its positions from the
 * platform's LocationManager (under Robolectric: the positions a test or the start command
 * sets with ShadowLocationManager). Only the members the app calls; the others fail their task.
 */
package stubs.maps;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Tasks;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The fused client here only reads the platform LocationManager: the GPS provider with
 * fine-location permission, else the network provider, where the real client needs a location
 * permission. Members without a case below give a failed task instead of working.
 */
@Implements(LocationServices.class)
public class ShadowLocationServices {

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return client(context.getApplicationContext());
    }

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return client(activity.getApplicationContext());
    }

    private static FusedLocationProviderClient client(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Map<LocationCallback, LocationListener> listeners = new HashMap<>();
        return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
            new Class<?>[] {FusedLocationProviderClient.class}, (proxy, method, args) -> {
                String provider = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
                switch (method.getName()) {
                    case "getLastLocation":
                        return Tasks.forResult(manager.getLastKnownLocation(provider));
                    case "requestLocationUpdates":
                        if (args.length == 3 && args[1] instanceof LocationCallback) {
                            LocationCallback callback = (LocationCallback) args[1];
                            LocationListener listener = (Location location) ->
                                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
                            listeners.put(callback, listener);
                            // The request's minimum update distance is replaced by 0 and its
                            // priority is ignored; only its interval reaches the LocationManager.
                            manager.requestLocationUpdates(provider, ((LocationRequest) args[0]).getIntervalMillis(), 0f,
                                listener, args[2] != null ? (Looper) args[2] : Looper.getMainLooper());
                            return Tasks.forResult(null);
                        }
                        break;
                    case "removeLocationUpdates":
                        LocationListener listener = listeners.remove(args[0]);
                        if (listener != null) manager.removeUpdates(listener);
                        return Tasks.forResult(null);
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "equals":
                        return proxy == args[0];
                    default:
                        break;
                }
                return Tasks.forException(new UnsupportedOperationException("fused location stand-in: " + method.getName()));
            });
    }
}
