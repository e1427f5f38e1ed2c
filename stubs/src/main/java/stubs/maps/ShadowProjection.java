/*
 * Part of the Google Maps stand-in (see MapsShadowProvider): the projection answers the visible
 * region its map computed when it was asked for.
 */
package stubs.maps;

import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.VisibleRegion;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Projection.class)
public class ShadowProjection {

    VisibleRegion region;

    @Implementation
    protected VisibleRegion getVisibleRegion() {
        return region;
    }
}
