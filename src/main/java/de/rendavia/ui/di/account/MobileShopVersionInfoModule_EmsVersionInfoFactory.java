/*
 * Dagger factory for the "MobileShop" VersionInfo. It holds the module instance and the base-URL
 * provider, and each get() reads the URL and calls emsVersionInfo again, with no caching.
 */
package de.rendavia.ui.di.account;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.ui.account.item.VersionInfo;

import javax.inject.Provider;

public final class MobileShopVersionInfoModule_EmsVersionInfoFactory implements Factory<VersionInfo> {
  private final MobileShopVersionInfoModule module;

  /**
   * Supplies the URL that the module method takes under the name "base_url". It is read anew on
   * each get().
   */
  private final Provider<String> baseUrlProvider;

  public MobileShopVersionInfoModule_EmsVersionInfoFactory(MobileShopVersionInfoModule module,
      Provider<String> baseUrlProvider) {
    this.module = module;
    this.baseUrlProvider = baseUrlProvider;
  }

  @Override
  public VersionInfo get() {
    return provideInstance(module, baseUrlProvider);
  }

  public static VersionInfo provideInstance(MobileShopVersionInfoModule module,
      Provider<String> baseUrlProvider) {
    return proxyEmsVersionInfo(module, baseUrlProvider.get());
  }

  public static MobileShopVersionInfoModule_EmsVersionInfoFactory create(
      MobileShopVersionInfoModule module, Provider<String> baseUrlProvider) {
    return new MobileShopVersionInfoModule_EmsVersionInfoFactory(module, baseUrlProvider);
  }

  public static VersionInfo proxyEmsVersionInfo(MobileShopVersionInfoModule instance,
      String emsBaseUrl) {
    // checkNotNull rejects a null VersionInfo, throwing NullPointerException with this message.
    return Preconditions.checkNotNull(instance.emsVersionInfo(emsBaseUrl), "Cannot return null from a non-@Nullable @Provides method");
  }
}
