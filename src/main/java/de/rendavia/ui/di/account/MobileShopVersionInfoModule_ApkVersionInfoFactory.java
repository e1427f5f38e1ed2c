package de.rendavia.ui.di.account;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.ui.account.item.VersionInfo;

import javax.inject.Provider;

/**
 * Dagger factory for the "APK" VersionInfo. It keeps the module instance and a Context provider,
 * and on each get() it resolves the Context and calls the module method, so a new VersionInfo is
 * built every time.
 */
public final class MobileShopVersionInfoModule_ApkVersionInfoFactory implements Factory<VersionInfo> {
  /**
   * The module must be an instance because apkVersionInfo is not static.
   */
  private final MobileShopVersionInfoModule module;

  private final Provider<Context> contextProvider;

  public MobileShopVersionInfoModule_ApkVersionInfoFactory(MobileShopVersionInfoModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public VersionInfo get() {
    return provideInstance(module, contextProvider);
  }

  public static VersionInfo provideInstance(MobileShopVersionInfoModule module,
      Provider<Context> contextProvider) {
    // The Context is fetched at get() time, not when the factory is created.
    return proxyApkVersionInfo(module, contextProvider.get());
  }

  public static MobileShopVersionInfoModule_ApkVersionInfoFactory create(
      MobileShopVersionInfoModule module, Provider<Context> contextProvider) {
    return new MobileShopVersionInfoModule_ApkVersionInfoFactory(module, contextProvider);
  }

  public static VersionInfo proxyApkVersionInfo(MobileShopVersionInfoModule instance,
      Context context) {
    // A null result from apkVersionInfo throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.apkVersionInfo(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
