/*
 * Creates MLoginService for Dagger; it keeps the module and a config provider, and on each get it
 * reads the config anew and calls mloginService, so nothing is cached between calls.
 */
package de.rendavia.ui.di.login;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.elnovel.mlogin.MLoginService;

import javax.inject.Provider;

public final class MloginServiceModule_MloginServiceFactory implements Factory<MLoginService> {
  /**
   * Kept because mloginService is an instance method, not a static one.
   */
  private final MloginServiceModule module;
  private final Provider<MloginServiceConfig> configProvider;

  public MloginServiceModule_MloginServiceFactory(
      MloginServiceModule module, Provider<MloginServiceConfig> configProvider) {
    this.module = module;
    this.configProvider = configProvider;
  }

  @Override
  public MLoginService get() {
    return provideInstance(module, configProvider);
  }

  public static MLoginService provideInstance(
      MloginServiceModule module, Provider<MloginServiceConfig> configProvider) {
    // The config is fetched at call time, so a provider that returns a different config gives a
    // service built from that config.
    return proxyMloginService(module, configProvider.get());
  }

  public static MloginServiceModule_MloginServiceFactory create(
      MloginServiceModule module, Provider<MloginServiceConfig> configProvider) {
    return new MloginServiceModule_MloginServiceFactory(module, configProvider);
  }

  public static MLoginService proxyMloginService(
      MloginServiceModule instance, MloginServiceConfig config) {
    // A null service is rejected here with a NullPointerException.
    return Preconditions.checkNotNull(
        instance.mloginService(config),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
