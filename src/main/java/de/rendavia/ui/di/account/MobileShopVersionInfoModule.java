/*
 * Builds the two named VersionInfo values for the version display. "MobileShop" combines a fixed
 * version line with the backend host taken from the injected base URL. "APK" reads the installed
 * package's version name and code from the PackageManager. Both are instance @Provides methods, so
 * the factories need a module instance.
 */
package de.rendavia.ui.di.account;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.pm.PackageInfoCompat;

import dagger.Module;
import dagger.Provides;

import de.rendavia.ui.account.item.VersionInfo;

import java.net.URI;
import java.net.URISyntaxException;

import javax.inject.Named;

@Module
public class MobileShopVersionInfoModule {

    @Provides
    @Named("MobileShop")
    VersionInfo emsVersionInfo(
        @Named("base_url") String emsBaseUrl
    ) {
        // Two version lines go to the builder: the fixed release text, then the backend's host
        // rather than its full URL.
        return VersionInfo.builder()
                .version("MobileShop version 1.44.0-demo rev " + "186ada0c5")
                .version(getBackendDomainText(emsBaseUrl))
                .build();
    }

    @Provides
    @Named("APK")
    VersionInfo apkVersionInfo(
            Context context
    ) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        // These defaults stay if the lookup fails, so the result then reads "App version: unknown,
        // code: -1".
        long versionCode = -1;
        String versionName = "unknown";
        try {
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            // versionName can be null, in which case string concatenation prints "null".
            versionName = info.versionName;
            // PackageInfoCompat hides the API difference: on newer platforms it returns the long
            // version code, and on older ones the int versionCode.
            versionCode = PackageInfoCompat.getLongVersionCode(info);
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is only logged. The method still returns a VersionInfo with the default
            // values.
            Log.e("version", "error", e);
        }

        return VersionInfo.builder()
                .version("App version: " + versionName + ", code: " + versionCode)
                .build();
    }

    /**
     * Returns host of given url or the url itself
     *
     * @param backendHost Can be url, host or anything else.
     * @return Host of url or the param itself
     */
    private static String getBackendDomainText(String backendHost) {
        // A full URL with a scheme and host reduces to just the host. A bare host name without a
        // scheme parses with a null host, and text with illegal characters throws
        // URISyntaxException; in both cases the input is returned unchanged. The input must not be
        // null, since the URI constructor throws NullPointerException and only URISyntaxException
        // is caught here.
        String hostText = backendHost;
        try {
            URI uri = new URI(backendHost);
            String host = uri.getHost();
            if (host != null) {
                hostText = host;
            }
        } catch (URISyntaxException ignored) {
        }
        return hostText;
    }
}
