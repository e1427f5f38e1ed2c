/*
 * Part of the Google Maps stand-in (see MapsShadowProvider): the GoogleMap keeps what the code
 * sets (markers, polylines, camera position, style, settings, listeners) and calls the code's
 * listeners back as the served map does: the map-loaded callback once it has loaded, the
 * camera-idle listener after each camera move, the info-window adapter when a marker shows its
 * window. The visible region follows the camera on a Web-Mercator map of the view's size. A test
 * plays the user's part with clickInfoWindow and clickPoi.
 */
package stubs.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PointOfInterest;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(GoogleMap.class)
public class ShadowGoogleMap {

    /** Size of a view that has not been laid out, in dp. */
    private static final double DEFAULT_WIDTH_DP = 320;
    private static final double DEFAULT_HEIGHT_DP = 470;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
    private final int[] padding = new int[4];
    private View view;
    private UiSettings uiSettings;
    private MapStyleOptions style;
    private boolean trafficEnabled;
    private boolean buildingsEnabled = true;
    private boolean indoorEnabled = true;
    private boolean myLocationEnabled;
    private int markerCount;
    private GoogleMap.InfoWindowAdapter infoWindowAdapter;
    private GoogleMap.OnInfoWindowClickListener infoWindowClickListener;
    private GoogleMap.OnCameraIdleListener cameraIdleListener;
    private GoogleMap.OnPoiClickListener poiClickListener;
    private GoogleMap.OnMarkerClickListener markerClickListener;
    private GoogleMap.OnMapClickListener mapClickListener;

    void attach(View mapView) {
        view = mapView;
    }

    @Implementation
    protected Marker addMarker(MarkerOptions options) {
        Marker marker = Delegates.create(Marker.class);
        ((ShadowMarker) Shadow.extract(marker)).init(this, marker, options, "m" + markerCount++);
        markers.add(marker);
        return marker;
    }

    @Implementation
    protected Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = Delegates.create(Polyline.class);
        ((ShadowPolyline) Shadow.extract(polyline)).init(this, polyline, options);
        polylines.add(polyline);
        return polyline;
    }

    void removed(Object item) {
        markers.removeIf(marker -> marker == item);
        polylines.removeIf(polyline -> polyline == item);
    }

    @Implementation
    protected void clear() {
        markers.clear();
        polylines.clear();
    }

    @Implementation
    protected void moveCamera(CameraUpdate update) {
        camera = ShadowCameraUpdateFactory.apply(update, camera, widthDp(), heightDp());
        mainHandler.post(() -> {
            if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
        });
    }

    @Implementation
    protected void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    @Implementation
    protected void animateCamera(CameraUpdate update, int durationMs, GoogleMap.CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) mainHandler.post(callback::onFinish);
    }

    @Implementation
    protected CameraPosition getCameraPosition() {
        return camera;
    }

    @Implementation
    protected Projection getProjection() {
        Projection projection = Delegates.create(Projection.class);
        ((ShadowProjection) Shadow.extract(projection)).region = visibleRegion();
        return projection;
    }

    @Implementation
    protected UiSettings getUiSettings() {
        if (uiSettings == null) uiSettings = Delegates.create(UiSettings.class);
        return uiSettings;
    }

    @Implementation
    protected boolean setMapStyle(MapStyleOptions style) {
        this.style = style;
        return true;
    }

    @Implementation
    protected void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    @Implementation
    protected void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    @Implementation
    protected boolean setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
        return true;
    }

    @Implementation
    protected void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    @Implementation
    protected void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    @Implementation
    protected void setInfoWindowAdapter(GoogleMap.InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    @Implementation
    protected void setOnInfoWindowClickListener(GoogleMap.OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    @Implementation
    protected void setOnCameraIdleListener(GoogleMap.OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    @Implementation
    protected void setOnPoiClickListener(GoogleMap.OnPoiClickListener listener) {
        poiClickListener = listener;
    }

    @Implementation
    protected void setOnMarkerClickListener(GoogleMap.OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    @Implementation
    protected void setOnMapClickListener(GoogleMap.OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /** The map has nothing to fetch, so it has loaded as soon as the callback is set. */
    @Implementation
    protected void setOnMapLoadedCallback(GoogleMap.OnMapLoadedCallback callback) {
        if (callback != null) mainHandler.post(callback::onMapLoaded);
    }

    /** The window a marker shows: the adapter's window, else its contents (null: the default window). */
    View infoWindow(Marker marker) {
        if (infoWindowAdapter == null) return null;
        View window = infoWindowAdapter.getInfoWindow(marker);
        return window != null ? window : infoWindowAdapter.getInfoContents(marker);
    }

    // What a test reads or does, as the user would see or tap it.

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public MapStyleOptions getMapStyle() {
        return style;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** The user taps the info window of the marker. */
    public void clickInfoWindow(Marker marker) {
        if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(marker);
    }

    /** The user taps a point of interest of the base map. */
    public void clickPoi(PointOfInterest poi) {
        if (poiClickListener != null) poiClickListener.onPoiClick(poi);
    }

    private double density() {
        return view != null ? view.getResources().getDisplayMetrics().density : 1;
    }

    double widthDp() {
        double width = view != null && view.getWidth() > 0 ? view.getWidth() / density() : DEFAULT_WIDTH_DP;
        return Math.max(1, width - (padding[0] + padding[2]) / density());
    }

    double heightDp() {
        double height = view != null && view.getHeight() > 0 ? view.getHeight() / density() : DEFAULT_HEIGHT_DP;
        return Math.max(1, height - (padding[1] + padding[3]) / density());
    }

    private VisibleRegion visibleRegion() {
        double world = Mercator.worldSize(camera.zoom);
        double x = Mercator.x(camera.target.longitude) * world;
        double y = Mercator.y(camera.target.latitude) * world;
        double west = Mercator.longitude((x - widthDp() / 2) / world);
        double east = Mercator.longitude((x + widthDp() / 2) / world);
        double north = Mercator.latitude((y - heightDp() / 2) / world);
        double south = Mercator.latitude((y + heightDp() / 2) / world);
        LatLng southWest = new LatLng(south, west);
        LatLng northEast = new LatLng(north, east);
        return new VisibleRegion(southWest, new LatLng(south, east), new LatLng(north, west), northEast,
            new LatLngBounds(southWest, northEast));
    }

    /** Web Mercator: x and y as fractions of the world, which is 256 dp wide at zoom 0. */
    static final class Mercator {
        private Mercator() {
        }

        static double worldSize(float zoom) {
            return 256 * Math.pow(2, zoom);
        }

        static double x(double longitude) {
            return (longitude + 180) / 360;
        }

        static double y(double latitude) {
            double sin = Math.sin(Math.toRadians(latitude));
            return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        }

        static double longitude(double x) {
            return x * 360 - 180;
        }

        static double latitude(double y) {
            return Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y) * 2 * Math.PI)) - Math.PI / 2);
        }
    }
}
