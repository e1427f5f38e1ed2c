/*
 * Part of the Google Maps stand-in (see MapsShadowProvider): MapsInitializer reports success,
 * since the stand-in needs no renderer to be loaded.
 */
package stubs.maps;

import android.content.Context;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.MapsInitializer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MapsInitializer.class)
public class ShadowMapsInitializer {

    @Implementation
    protected static int initialize(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
