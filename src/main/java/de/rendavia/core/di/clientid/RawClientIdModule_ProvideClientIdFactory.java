/*
 * Dagger Factory for the unprefixed @Named("client_id") string. get() resolves the
 * ClientIdProvider and passes it to RawClientIdModule.provideClientId. A null id is rejected with
 * a NullPointerException carrying the message shown.
 */
package de.rendavia.core.di.clientid;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.core.clientid.ClientIdProvider;

import javax.inject.Provider;

public final class RawClientIdModule_ProvideClientIdFactory implements Factory<String> {
  private final Provider<ClientIdProvider> managerProvider;

  public RawClientIdModule_ProvideClientIdFactory(Provider<ClientIdProvider> managerProvider) {
    this.managerProvider = managerProvider;
  }

  @Override
  public String get() {
    return provideInstance(managerProvider);
  }

  public static String provideInstance(Provider<ClientIdProvider> managerProvider) {
    // The ClientIdProvider is requested on every get(), so the id is read again each time unless
    // that binding is scoped.
    return proxyProvideClientId(managerProvider.get());
  }

  public static RawClientIdModule_ProvideClientIdFactory create(
      Provider<ClientIdProvider> managerProvider) {
    return new RawClientIdModule_ProvideClientIdFactory(managerProvider);
  }

  public static String proxyProvideClientId(ClientIdProvider manager) {
    return Preconditions.checkNotNull(
        RawClientIdModule.provideClientId(manager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
