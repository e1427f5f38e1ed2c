/*
 * Part of the Google Maps stand-in (see MapsShadowProvider): creates the served map objects
 * (GoogleMap, Marker, Polyline, Projection, UiSettings), whose constructors take the interface of
 * a remote renderer object. The renderer is not there, so each gets a placeholder of that
 * interface; every member the app calls is answered by the object's shadow instead.
 */
package stubs.maps;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;

final class Delegates {

    private Delegates() {
    }

    static <T> T create(Class<T> type) {
        for (Constructor<?> constructor : type.getDeclaredConstructors()) {
            Class<?>[] parameters = constructor.getParameterTypes();
            if (parameters.length == 1 && parameters[0].isInterface()) {
                Object renderer = Proxy.newProxyInstance(type.getClassLoader(), parameters,
                    (proxy, method, args) -> {
                        if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
                        if (method.getName().equals("equals")) return proxy == args[0];
                        throw new UnsupportedOperationException(
                            "map stand-in: " + type.getSimpleName() + " has no renderer for this member");
                    });
                try {
                    constructor.setAccessible(true);
                    return type.cast(constructor.newInstance(renderer));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException("no renderer constructor in " + type);
    }
}
