/*
 * Static entry point that forwards backend selection and access to the shared public library
 * interface to the MobileShop singleton, and returns fixed revision and version literals.
 */
package de.rendavia.ems;

import de.rendavia.client.MobileShop;
import de.rendavia.client.MobileShopBackendKeys;

public class EmsLibrary {

    private EmsLibrary() {
        // nothing to do here
    }

    /**
     * Delegates to MobileShop.getInstance().
     */
    public static void selectBackend(String backendKey) {
        MobileShop.getInstance().selectBackend(backendKey);
    }

    /**
     * Delegates to MobileShop.getInstance().getShared().
     */
    public static EmsLibraryPublic getShared() {
        return MobileShop.getInstance().getShared();
    }

    public static String getRevision() {
        return "186ada0c5245bf952189ac9230f3cf3b70adc162";
    }

    public static String getVersion() {
        return "1.44.0-mvg";
    }

    /**
     * Exposes the backend key constants of MobileShopBackendKeys under this library's name and
     * adds no members of its own.
     */
    public static final class BackendKeys extends MobileShopBackendKeys {

    }
}
