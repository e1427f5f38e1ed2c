/*
 * Part of the Google Maps stand-in (see MapsShadowProvider): a polyline keeps its options.
 */
package stubs.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Keeps a copy of the options' points, plus the color, width and pattern. Polyline members without
 * a shadow here, such as setPoints, reach the placeholder renderer and throw.
 */
@Implements(Polyline.class)
public class ShadowPolyline {

    private ShadowGoogleMap map;
    private Polyline polyline;
    private List<LatLng> points;
    private int color;
    private float width;
    private List<PatternItem> pattern;

    void init(ShadowGoogleMap map, Polyline polyline, PolylineOptions options) {
        this.map = map;
        this.polyline = polyline;
        points = new ArrayList<>(options.getPoints());
        color = options.getColor();
        width = options.getWidth();
        pattern = options.getPattern();
    }

    @Implementation
    protected List<LatLng> getPoints() {
        return points;
    }

    @Implementation
    protected int getColor() {
        return color;
    }

    @Implementation
    protected float getWidth() {
        return width;
    }

    @Implementation
    protected List<PatternItem> getPattern() {
        return pattern;
    }

    @Implementation
    protected void remove() {
        map.removed(polyline);
    }

    @Implementation
    public boolean equals(Object other) {
        return other == polyline;
    }

    @Implementation
    public int hashCode() {
        return System.identityHashCode(polyline);
    }
}
