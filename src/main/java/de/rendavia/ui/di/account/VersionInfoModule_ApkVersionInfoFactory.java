/*
 * Dagger factory for the merged VersionInfo. It holds the module instance and the two qualified
 * providers. On each get() it fetches both inputs fresh and calls the module's apkVersionInfo, and
 * it caches nothing, so each request builds a new merged object.
 */
package de.rendavia.ui.di.account;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.ui.account.item.VersionInfo;

import javax.inject.Provider;

public final class VersionInfoModule_ApkVersionInfoFactory implements Factory<VersionInfo> {
    /**
     * Kept because apkVersionInfo is an instance method, so a module object is needed to call it.
     */
    private final VersionInfoModule module;

    private final Provider<VersionInfo> mobileShopProvider;

    private final Provider<VersionInfo> apkProvider;

    public VersionInfoModule_ApkVersionInfoFactory(VersionInfoModule module, Provider<VersionInfo> mobileShopProvider, Provider<VersionInfo> apkProvider) {
        this.module = module;
        this.mobileShopProvider = mobileShopProvider;
        this.apkProvider = apkProvider;
    }

    @Override
    public VersionInfo get() {
        return provideInstance(module, mobileShopProvider, apkProvider);
    }

    public static VersionInfo provideInstance(VersionInfoModule module, Provider<VersionInfo> mobileShopProvider, Provider<VersionInfo> apkProvider) {
        // The mobile shop value is passed first and the APK value second, which matches the module
        // method's parameters, not the order in which the builder receives the versions.
        return proxyApkVersionInfo(module, mobileShopProvider.get(), apkProvider.get());
    }

    public static VersionInfoModule_ApkVersionInfoFactory create(VersionInfoModule module, Provider<VersionInfo> mobileShopProvider, Provider<VersionInfo> apkProvider) {
        return new VersionInfoModule_ApkVersionInfoFactory(module, mobileShopProvider, apkProvider);
    }

    public static VersionInfo proxyApkVersionInfo(VersionInfoModule instance, VersionInfo mobileShopInfo, VersionInfo apkInfo) {
        // A null from the module method becomes a NullPointerException with this message.
        return Preconditions.checkNotNull(instance.apkVersionInfo(mobileShopInfo, apkInfo), "Cannot return null from a non-@Nullable @Provides method");
    }

}
