package testhost;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host fix (registered in robolectric.properties): Android looks a resource name up with or without
 * a leading '@' ("@string/x" is "string/x"); Robolectric 4.18.1's port of that lookup keeps the '@'
 * and finds nothing. The ticketing module names its error messages and widget icons that way.
 */
@Implements(Resources.class)
public class ResourceNamesWithAt extends ShadowResources {
    @RealObject private Resources resources;

    @Implementation
    protected int getIdentifier(String name, String defType, String defPackage) {
        String plain = name != null && name.startsWith("@") ? name.substring(1) : name;
        return reflector(DirectResources.class, resources).getIdentifier(plain, defType, defPackage);
    }

    @ForType(Resources.class)
    interface DirectResources {
        @Direct
        int getIdentifier(String name, String defType, String defPackage);
    }
}
