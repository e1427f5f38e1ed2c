/*
 * Resolves the three inputs of InjectorMapModule.provideInjectorMap through held providers and
 * returns its result. Each get asks every provider once, in the order mappings, builders, Android
 * factories; nothing is cached here, so repeated gets produce distinct maps. The static methods
 * let callers skip the instance: provideInstance takes providers, proxyProvideInjectorMap takes
 * already resolved values.
 */
package de.rendavia.core.di.client;

import dagger.MembersInjector;
import dagger.android.AndroidInjector;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.core.client.injector.ComponentTarget;
import de.rendavia.core.client.injector.InjectorMapping;
import de.rendavia.core.client.injector.TargetingComponentBuilder;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

public final class InjectorMapModule_ProvideInjectorMapFactory implements Factory<Map<Class<?>, MembersInjector<?>>> {
  private final Provider<Set<InjectorMapping<?>>> mappingsProvider;

  /**
   * Values stay Providers after resolution, so only the map, not the builders themselves, is
   * obtained per get.
   */
  private final Provider<Map<Class<? extends ComponentTarget<?>>, Provider<TargetingComponentBuilder<?>>>> buildersProvider;

  /**
   * Keyed by the class each Android injector factory serves; these entries override builder and
   * mapping entries for the same class.
   */
  private final Provider<Map<Class<?>, Provider<AndroidInjector.Factory<?>>>> fragmentInjectorFactoriesProvider;

  public InjectorMapModule_ProvideInjectorMapFactory(Provider<Set<InjectorMapping<?>>> mappingsProvider, Provider<Map<Class<? extends ComponentTarget<?>>, Provider<TargetingComponentBuilder<?>>>> buildersProvider, Provider<Map<Class<?>, Provider<AndroidInjector.Factory<?>>>> fragmentInjectorFactoriesProvider) {
    this.mappingsProvider = mappingsProvider;
    this.buildersProvider = buildersProvider;
    this.fragmentInjectorFactoriesProvider = fragmentInjectorFactoriesProvider;
  }

  @Override
  public Map<Class<?>, MembersInjector<?>> get() {
    return provideInstance(mappingsProvider, buildersProvider, fragmentInjectorFactoriesProvider);
  }

  public static Map<Class<?>, MembersInjector<?>> provideInstance(Provider<Set<InjectorMapping<?>>> mappingsProvider, Provider<Map<Class<? extends ComponentTarget<?>>, Provider<TargetingComponentBuilder<?>>>> buildersProvider, Provider<Map<Class<?>, Provider<AndroidInjector.Factory<?>>>> fragmentInjectorFactoriesProvider) {
    // Arguments are evaluated left to right, so providers are asked in declaration order; a
    // failure in one stops the later ones from being asked.
    return proxyProvideInjectorMap(mappingsProvider.get(), buildersProvider.get(), fragmentInjectorFactoriesProvider.get());
  }

  public static InjectorMapModule_ProvideInjectorMapFactory create(Provider<Set<InjectorMapping<?>>> mappingsProvider, Provider<Map<Class<? extends ComponentTarget<?>>, Provider<TargetingComponentBuilder<?>>>> buildersProvider, Provider<Map<Class<?>, Provider<AndroidInjector.Factory<?>>>> fragmentInjectorFactoriesProvider) {
    return new InjectorMapModule_ProvideInjectorMapFactory(mappingsProvider, buildersProvider, fragmentInjectorFactoriesProvider);
  }

  public static Map<Class<?>, MembersInjector<?>> proxyProvideInjectorMap(Set<InjectorMapping<?>> mappings, Map<Class<? extends ComponentTarget<?>>, Provider<TargetingComponentBuilder<?>>> builders, Map<Class<?>, Provider<AndroidInjector.Factory<?>>> fragmentInjectorFactories) {
    // A null map is turned into a NullPointerException with the given message rather than being
    // returned.
    return Preconditions.checkNotNull(InjectorMapModule.provideInjectorMap(mappings, builders, fragmentInjectorFactories), "Cannot return null from a non-@Nullable @Provides method");
  }
}
