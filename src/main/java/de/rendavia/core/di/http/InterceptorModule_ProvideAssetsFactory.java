/*
 * Supplies the set of assets interceptors held by an InterceptorModule. get() returns that
 * module's own HashSet, not a copy, so interceptors added later through assets() or logAssets()
 * show up in sets already handed out. The module assigns the field only in its initializer, so the
 * result is never null, though empty until something is added.
 */
package de.rendavia.core.di.http;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.core.http.interceptor.OrderedInterceptor;

import java.util.Set;

public final class InterceptorModule_ProvideAssetsFactory implements Factory<Set<OrderedInterceptor>> {
  private final InterceptorModule module;

  public InterceptorModule_ProvideAssetsFactory(InterceptorModule module) {
    this.module = module;
  }

  @Override
  public Set<OrderedInterceptor> get() {
    return provideInstance(module);
  }

  public static Set<OrderedInterceptor> provideInstance(InterceptorModule module) {
    return proxyProvideAssets(module);
  }

  public static InterceptorModule_ProvideAssetsFactory create(InterceptorModule module) {
    return new InterceptorModule_ProvideAssetsFactory(module);
  }

  public static Set<OrderedInterceptor> proxyProvideAssets(InterceptorModule instance) {
    return Preconditions.checkNotNull(instance.provideAssets(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
