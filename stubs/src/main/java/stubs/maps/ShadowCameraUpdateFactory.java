/*
 * Part of the Google Maps stand-in (see MapsShadowProvider): each camera update is the move it
 * stands for, applied by the map to its camera position (bounds are fitted on the Web-Mercator
 * map of the view's size, less the padding, as the served map fits them).
 */
package stubs.maps;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import stubs.maps.ShadowGoogleMap.Mercator;

/**
 * Each CameraUpdate is a placeholder whose move is kept in a weak map keyed by that update, and
 * the map shadow applies the move to its camera position. Unlike the Maps SDK, zoom is clamped to
 * a fixed range of 2 to 21 rather than to the map's own limits, and newCameraPosition is taken as
 * it is, without clamping.
 */
@Implements(CameraUpdateFactory.class)
public class ShadowCameraUpdateFactory {

    private static final float MAX_ZOOM = 21f;
    private static final float MIN_ZOOM = 2f;

    interface Move {
        CameraPosition apply(CameraPosition from, double widthDp, double heightDp);
    }

    private static final Map<CameraUpdate, Move> moves = Collections.synchronizedMap(new WeakHashMap<>());

    static void reset() {
        moves.clear();
    }

    static CameraPosition apply(CameraUpdate update, CameraPosition from, double widthDp, double heightDp) {
        return moves.get(update).apply(from, widthDp, heightDp);
    }

    private static CameraUpdate update(Move move) {
        CameraUpdate update = ReflectionHelpers.callConstructor(CameraUpdate.class,
            ClassParameter.from(com.google.android.gms.dynamic.IObjectWrapper.class, ObjectWrapper.wrap(move)));
        moves.put(update, move);
        return update;
    }

    private static CameraPosition camera(LatLng target, float zoom, CameraPosition from) {
        return new CameraPosition(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)), from.tilt, from.bearing);
    }

    @Implementation
    protected static CameraUpdate newLatLng(LatLng target) {
        return update((from, w, h) -> camera(target, from.zoom, from));
    }

    @Implementation
    protected static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return update((from, w, h) -> camera(target, zoom, from));
    }

    @Implementation
    protected static CameraUpdate zoomTo(float zoom) {
        return update((from, w, h) -> camera(from.target, zoom, from));
    }

    @Implementation
    protected static CameraUpdate newCameraPosition(CameraPosition position) {
        return update((from, w, h) -> position);
    }

    @Implementation
    protected static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return update((from, w, h) -> {
            double west = Mercator.x(bounds.southwest.longitude);
            double east = Mercator.x(bounds.northeast.longitude);
            double north = Mercator.y(bounds.northeast.latitude);
            double south = Mercator.y(bounds.southwest.latitude);
            LatLng center = new LatLng(Mercator.latitude((north + south) / 2), Mercator.longitude((west + east) / 2));
            double spanX = Math.max(east - west, 1e-9) * 256;
            double spanY = Math.max(south - north, 1e-9) * 256;
            double zoom = Math.min(Math.log(Math.max(1, w - 2 * padding) / spanX),
                Math.log(Math.max(1, h - 2 * padding) / spanY)) / Math.log(2);
            return camera(center, (float) zoom, from);
        });
    }
}
