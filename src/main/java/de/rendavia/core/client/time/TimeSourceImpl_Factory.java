/*
 * Assembles TimeSourceImpl from three providers: an offset repository, a system wrapper and a boot
 * count provider. get() forwards the stored providers to provideInstance, which resolves each one
 * and passes the results to the constructor in that order. Any Provider works here, including the
 * factories for these types in this package, since a Dagger Factory is itself a Provider.
 */
package de.rendavia.core.client.time;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TimeSourceImpl_Factory implements Factory<TimeSourceImpl> {
  private final Provider<OffsetRepository> offsetRepositoryProvider;

  private final Provider<SystemWrapper> systemWrapperProvider;

  private final Provider<BootCountProvider> bootCountProvider;

  public TimeSourceImpl_Factory(Provider<OffsetRepository> offsetRepositoryProvider,
      Provider<SystemWrapper> systemWrapperProvider,
      Provider<BootCountProvider> bootCountProvider) {
    this.offsetRepositoryProvider = offsetRepositoryProvider;
    this.systemWrapperProvider = systemWrapperProvider;
    this.bootCountProvider = bootCountProvider;
  }

  @Override
  public TimeSourceImpl get() {
    return provideInstance(offsetRepositoryProvider, systemWrapperProvider, bootCountProvider);
  }

  public static TimeSourceImpl provideInstance(
      Provider<OffsetRepository> offsetRepositoryProvider,
      Provider<SystemWrapper> systemWrapperProvider,
      Provider<BootCountProvider> bootCountProvider) {
    // Java evaluates the arguments left to right, so the offset repository is obtained first and
    // the boot count provider last; each call yields a new TimeSourceImpl.
    return new TimeSourceImpl(offsetRepositoryProvider.get(), systemWrapperProvider.get(),
        bootCountProvider.get());
  }

  public static TimeSourceImpl_Factory create(
      Provider<OffsetRepository> offsetRepositoryProvider,
      Provider<SystemWrapper> systemWrapperProvider,
      Provider<BootCountProvider> bootCountProvider) {
    return new TimeSourceImpl_Factory(offsetRepositoryProvider, systemWrapperProvider, bootCountProvider);
  }

  public static TimeSourceImpl newTimeSourceImpl(OffsetRepository offsetRepository,
      SystemWrapper systemWrapper, BootCountProvider bootCountProvider) {
    return new TimeSourceImpl(offsetRepository, systemWrapper, bootCountProvider);
  }
}
