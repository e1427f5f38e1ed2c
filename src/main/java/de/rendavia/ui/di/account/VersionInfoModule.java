/*
 * Provides the unqualified VersionInfo by merging the "APK" and "MobileShop" VersionInfo bindings.
 * The APK versions are handed to the builder before the mobile shop ones.
 */
package de.rendavia.ui.di.account;

import dagger.Module;
import dagger.Provides;

import de.rendavia.ui.account.item.VersionInfo;

import javax.inject.Named;

@Module(includes = MobileShopVersionInfoModule.class)
public class VersionInfoModule {

    @Provides
    VersionInfo apkVersionInfo(@Named("MobileShop") final VersionInfo mobileShopInfo,
                               @Named("APK") final VersionInfo apkInfo) {
        return VersionInfo.builder()
                .versions(apkInfo.getVersions())
                .versions(mobileShopInfo.getVersions())
                .build();
    }

}
