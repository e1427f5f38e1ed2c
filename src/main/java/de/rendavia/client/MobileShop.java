package de.rendavia.client;

import android.content.Context;

import de.rendavia.core.client.ClientConfig;
import de.rendavia.core.di.client.AssetsConfigModule;
import de.rendavia.core.di.client.ClientConfigModule;
import de.rendavia.core.di.client.ContextModule;
import de.rendavia.core.di.db.SqliteDatabaseModule;
import de.rendavia.core.di.db.room.RoomDatabaseModule;
import de.rendavia.core.di.register.LengthPasswordStrengthModule;
import de.rendavia.ems.EmsLibrary;
import de.rendavia.ems.EmsLibraryPublic;
import de.rendavia.ui.share.ClientUiConfig;

/**
 * The library's entry behind EmsLibrary: selecting a backend builds the library's component from
 * the settings and hands it to the core and ui configurations.
 * <p>
 * Settings (Java system properties): {@value #SETTING_BASE_URL} (the mobile api, e.g. the shop
 * stand-in), {@value #SETTING_ASSETS_URL} (the asset files, default: the base URL),
 * {@value #SETTING_TENANT} (default: the backend key), {@value #SETTING_APP_USERNAME} and
 * {@value #SETTING_APP_PASSWORD} (the app's own credentials for token requests).
 */
public final class MobileShop {

    public static final String SETTING_BASE_URL = "shop.baseUrl";
    public static final String SETTING_ASSETS_URL = "shop.assetsUrl";
    public static final String SETTING_TENANT = "shop.tenant";
    public static final String SETTING_APP_USERNAME = "shop.appUsername";
    public static final String SETTING_APP_PASSWORD = "shop.appPassword";

    /** Without a base URL setting the library talks to this machine, where no shop answers. */
    private static final String DEFAULT_BASE_URL = "http://localhost/";

    private static final MobileShop INSTANCE = new MobileShop();

    private volatile EmsLibraryPublic mShared;

    private MobileShop() {
    }

    public static MobileShop getInstance() {
        return INSTANCE;
    }

    public synchronized void selectBackend(String backendKey) {
        String baseUrl = System.getProperty(SETTING_BASE_URL, DEFAULT_BASE_URL);
        MobileShopComponent component = DaggerMobileShopComponent.builder()
                .contextModule(new ContextModule(currentApplication()))
                .clientConfigModule(new ClientConfigModule(EmsLibrary.getVersion(),
                        System.getProperty(SETTING_TENANT, backendKey), baseUrl,
                        System.getProperty(SETTING_APP_USERNAME, ""),
                        System.getProperty(SETTING_APP_PASSWORD, "")))
                .assetsConfigModule(new AssetsConfigModule(System.getProperty(SETTING_ASSETS_URL, baseUrl),
                        "mobileshop_assets", 60, 2))
                .sqliteDatabaseModule(new SqliteDatabaseModule("mobileshop.db"))
                .roomDatabaseModule(new RoomDatabaseModule("mobileshop_room.db"))
                .lengthPasswordStrengthModule(new LengthPasswordStrengthModule(new int[]{6, 8, 10}))
                .build();
        ClientConfig.setComponentProvider(() -> component);
        ClientUiConfig.setComponentProvider(() -> component);
        mShared = component.shared();
    }

    /**
     * The application of this process: selectBackend runs from Application.onCreate and takes no
     * context.
     */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @throws MobileShopNotInitializedException before a backend is selected
     */
    public EmsLibraryPublic getShared() {
        EmsLibraryPublic shared = mShared;
        if (shared == null) {
            throw new MobileShopNotInitializedException();
        }
        return shared;
    }
}
