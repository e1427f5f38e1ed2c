/*
 * Stand-in for Google Maps and the fused location provider (play-services-maps and
 * play-services-location). Both need Google Play services on the device (the map renderer is
 * loaded from it), which Robolectric, the host here, does not have: a served MapView never gets a
 * GoogleMap there and the fused client never answers. This provider registers Robolectric shadows
 * on the served classes, so the app keeps calling the real API while the shadows keep the
 * markers, polylines, camera position and listeners the code sets and call the code's listeners
 * back. It is found through META-INF/services, so every Robolectric run (tests, the start
 * command) has it.
 */
package stubs.maps;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

public class MapsShadowProvider implements ShadowProvider {

    private static final Class<?>[] SHADOWS = {
        ShadowMapView.class, ShadowSupportMapFragment.class, ShadowMapsInitializer.class, ShadowGoogleMap.class, ShadowMarker.class,
        ShadowPolyline.class, ShadowProjection.class, ShadowUiSettings.class,
        ShadowCameraUpdateFactory.class, ShadowBitmapDescriptorFactory.class, ShadowLocationServices.class,
    };

    @Override
    public void reset(ClassTracker classTracker) {
        ShadowCameraUpdateFactory.reset();
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[] {"com.google.android.gms.maps", "com.google.android.gms.location"};
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        List<Map.Entry<String, String>> shadows = new ArrayList<>();
        for (Class<?> shadow : SHADOWS) {
            shadows.add(new SimpleEntry<>(shadow.getAnnotation(Implements.class).value().getName(), shadow.getName()));
        }
        return shadows;
    }
}
