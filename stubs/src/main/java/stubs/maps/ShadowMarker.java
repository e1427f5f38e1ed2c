/*
 * Part of the Google Maps stand-in (see MapsShadowProvider): a marker keeps what its options and
 * the code set; showInfoWindow asks the map's info-window adapter for the window, as the served
 * map does when it draws it.
 */
package stubs.maps;

import android.view.View;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A marker keeps its options' and setters' values in fields. showInfoWindow asks the map shadow's
 * adapter for the window at once and keeps it, where the Maps SDK builds it when it draws. getIcon
 * and getInfoWindow are test accessors that the public Marker does not have.
 */
@Implements(Marker.class)
public class ShadowMarker {

    private ShadowGoogleMap map;
    private Marker marker;
    private String id;
    private LatLng position;
    private String title;
    private String snippet;
    private Object tag;
    private BitmapDescriptor icon;
    private boolean visible;
    private float zIndex;
    private float rotation;
    private float anchorU;
    private float anchorV;
    private View infoWindow;
    private boolean infoWindowShown;

    void init(ShadowGoogleMap map, Marker marker, MarkerOptions options, String id) {
        this.map = map;
        this.marker = marker;
        this.id = id;
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        icon = options.getIcon();
        visible = options.isVisible();
        zIndex = options.getZIndex();
        rotation = options.getRotation();
        anchorU = options.getAnchorU();
        anchorV = options.getAnchorV();
    }

    @Implementation
    protected String getId() {
        return id;
    }

    @Implementation
    protected LatLng getPosition() {
        return position;
    }

    @Implementation
    protected void setPosition(LatLng position) {
        this.position = position;
    }

    @Implementation
    protected String getTitle() {
        return title;
    }

    @Implementation
    protected void setTitle(String title) {
        this.title = title;
    }

    @Implementation
    protected String getSnippet() {
        return snippet;
    }

    @Implementation
    protected void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    @Implementation
    protected Object getTag() {
        return tag;
    }

    @Implementation
    protected void setTag(Object tag) {
        this.tag = tag;
    }

    @Implementation
    protected void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    @Implementation
    protected boolean isVisible() {
        return visible;
    }

    @Implementation
    protected void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Implementation
    protected float getZIndex() {
        return zIndex;
    }

    @Implementation
    protected void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    @Implementation
    protected float getRotation() {
        return rotation;
    }

    @Implementation
    protected void setRotation(float rotation) {
        this.rotation = rotation;
    }

    @Implementation
    protected void setAnchor(float anchorU, float anchorV) {
        this.anchorU = anchorU;
        this.anchorV = anchorV;
    }

    @Implementation
    protected void showInfoWindow() {
        infoWindow = map.infoWindow(marker);
        infoWindowShown = true;
    }

    @Implementation
    protected void hideInfoWindow() {
        infoWindowShown = false;
    }

    @Implementation
    protected boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    @Implementation
    protected void remove() {
        map.removed(marker);
    }

    @Implementation
    public boolean equals(Object other) {
        return other == marker;
    }

    @Implementation
    public int hashCode() {
        return System.identityHashCode(marker);
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    /** The window the map shows for this marker, when the code's adapter built one. */
    public View getInfoWindow() {
        return infoWindow;
    }
}
