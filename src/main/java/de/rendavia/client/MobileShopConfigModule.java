package de.rendavia.client;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

import de.rendavia.core.client.file.FileAccessor;
import de.rendavia.core.client.file.RawResourceFileAccessor;
import de.rendavia.core.di.assetpipe.MessageAssetFileNames;
import de.rendavia.ems.DrawerFragmentProvider;
import de.rendavia.ems.ui.R;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Named;

/**
 * The bindings that the library's classes ask for and none of its modules provides.
 */
@Module
public class MobileShopConfigModule {

    /**
     * One reference for the whole component: the host sets the provider through EmsLibraryPublic,
     * FragmentHostActivity reads it.
     */
    private final AtomicReference<DrawerFragmentProvider> mDrawerFragmentProvider = new AtomicReference<>();

    @Provides
    AtomicReference<DrawerFragmentProvider> drawerFragmentProvider() {
        return mDrawerFragmentProvider;
    }

    /**
     * Client ids are the app's package name followed by the device's id.
     */
    @Provides
    @Named("client_id_prefix")
    static String clientIdPrefix(Context context) {
        return context.getPackageName() + ".";
    }

    /**
     * The asset file that holds the library's messages (table messages).
     */
    @Provides
    @MessageAssetFileNames
    static List<String> messageFileNames() {
        return Collections.singletonList("messages.db");
    }

    /**
     * The country list of the address forms (table country).
     */
    @Provides
    static FileAccessor countryDatabase(Context context) {
        return new RawResourceFileAccessor(context, R.raw.ems_countries);
    }
}
