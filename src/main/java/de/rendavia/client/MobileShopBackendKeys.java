package de.rendavia.client;

/**
 * Keys of the shop backends that EmsLibrary.selectBackend takes (EmsLibrary.BackendKeys). A key
 * names the backend's tenant; the backend's address and app credentials come from the settings
 * that MobileShop reads.
 */
public class MobileShopBackendKeys {

    public static final String MVG = "mvg";
}
