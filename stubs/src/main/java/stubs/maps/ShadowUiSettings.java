/*
 * Part of the Google Maps stand-in (see MapsShadowProvider): the map's UI settings keep what the
 * code sets.
 */
package stubs.maps;

import com.google.android.gms.maps.UiSettings;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(UiSettings.class)
public class ShadowUiSettings {

    /**
     * Setters only record flags here, which nothing reads; the real UiSettings applies each one to
     * the map's on-screen controls.
     */
    private final Map<String, Boolean> settings = new HashMap<>();

    @Implementation
    protected void setZoomControlsEnabled(boolean enabled) {
        settings.put("zoomControls", enabled);
    }

    @Implementation
    protected void setCompassEnabled(boolean enabled) {
        settings.put("compass", enabled);
    }

    @Implementation
    protected void setMyLocationButtonEnabled(boolean enabled) {
        settings.put("myLocationButton", enabled);
    }

    @Implementation
    protected void setRotateGesturesEnabled(boolean enabled) {
        settings.put("rotateGestures", enabled);
    }

    @Implementation
    protected void setMapToolbarEnabled(boolean enabled) {
        settings.put("mapToolbar", enabled);
    }
}
