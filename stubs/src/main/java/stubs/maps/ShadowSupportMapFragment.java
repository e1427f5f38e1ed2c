/*
 * Part of the Google Maps stand-in (see MapsShadowProvider): SupportMapFragment hands its GoogleMap
 * to getMapAsync's callback on the main looper, as ShadowMapView does for MapView.
 */
package stubs.maps;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

@Implements(SupportMapFragment.class)
public class ShadowSupportMapFragment {

    @RealObject private SupportMapFragment fragment;
    private GoogleMap map;

    @Implementation
    protected void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (map == null) {
                map = Delegates.create(GoogleMap.class);
                ((ShadowGoogleMap) Shadow.extract(map)).attach(fragment.getView());
            }
            callback.onMapReady(map);
        });
    }
}
