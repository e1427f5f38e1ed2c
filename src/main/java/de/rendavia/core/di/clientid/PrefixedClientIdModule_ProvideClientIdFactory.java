/*
 * Dagger Factory for the @Named("client_id") string. get() takes the prefix and the
 * ClientIdProvider from their providers and hands both to PrefixedClientIdModule.provideClientId,
 * which concatenates them. A null result becomes a NullPointerException carrying the message
 * below, so it never reaches an injection site.
 */
package de.rendavia.core.di.clientid;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.core.clientid.ClientIdProvider;

import javax.inject.Provider;

public final class PrefixedClientIdModule_ProvideClientIdFactory implements Factory<String> {
  private final Provider<String> prefixProvider;

  private final Provider<ClientIdProvider> managerProvider;

  public PrefixedClientIdModule_ProvideClientIdFactory(Provider<String> prefixProvider,
      Provider<ClientIdProvider> managerProvider) {
    this.prefixProvider = prefixProvider;
    this.managerProvider = managerProvider;
  }

  @Override
  public String get() {
    return provideInstance(prefixProvider, managerProvider);
  }

  public static String provideInstance(Provider<String> prefixProvider,
      Provider<ClientIdProvider> managerProvider) {
    // Both providers are called again on every get(), so the id is read afresh each time unless
    // its binding is scoped.
    return proxyProvideClientId(prefixProvider.get(), managerProvider.get());
  }

  public static PrefixedClientIdModule_ProvideClientIdFactory create(
      Provider<String> prefixProvider, Provider<ClientIdProvider> managerProvider) {
    return new PrefixedClientIdModule_ProvideClientIdFactory(prefixProvider, managerProvider);
  }

  /**
   * Example: prefix ".com.myapp.id" with client id "abc" returns ".com.myapp.idabc", with no
   * separator added.
   */
  public static String proxyProvideClientId(String prefix, ClientIdProvider manager) {
    return Preconditions.checkNotNull(
        PrefixedClientIdModule.provideClientId(prefix, manager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
