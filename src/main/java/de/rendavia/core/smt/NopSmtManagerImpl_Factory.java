/*
 * Builds NopSmtManagerImpl for dependency injection. The client ID provider is stored at creation
 * and resolved on each get, so every call yields a new manager. newNopSmtManagerImpl skips the
 * provider and takes the ID directly.
 */
package de.rendavia.core.smt;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NopSmtManagerImpl_Factory implements Factory<NopSmtManagerImpl> {
  private final Provider<String> clientIdProvider;

  public NopSmtManagerImpl_Factory(Provider<String> clientIdProvider) {
    this.clientIdProvider = clientIdProvider;
  }

  @Override
  public NopSmtManagerImpl get() {
    return provideInstance(clientIdProvider);
  }

  public static NopSmtManagerImpl provideInstance(Provider<String> clientIdProvider) {
    return new NopSmtManagerImpl(clientIdProvider.get());
  }

  public static NopSmtManagerImpl_Factory create(Provider<String> clientIdProvider) {
    return new NopSmtManagerImpl_Factory(clientIdProvider);
  }

  public static NopSmtManagerImpl newNopSmtManagerImpl(String clientId) {
    return new NopSmtManagerImpl(clientId);
  }
}
