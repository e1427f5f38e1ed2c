package de.rendavia.ems;

import de.rendavia.client.b_2;
import de.rendavia.client.c;

public class EmsLibrary {

    private EmsLibrary() {
        // nothing to do here
    }

    /**
     * Delegates to c.b().
     */
    public static void selectBackend(String backendKey) {
        c.b().selectBackend(backendKey);
    }

    /**
     * Delegates to c.b().c().
     */
    public static EmsLibraryPublic getShared() {
        return c.b().c();
    }

    /**
     * Returns a fixed string.
     */
    public static String getRevision() {
        return "186ada0c5245bf952189ac9230f3cf3b70adc162";
    }

    public static String getVersion() {
        return "1.44.0-mvg";
    }

    public static final class BackendKeys extends b_2 {

    }
}
