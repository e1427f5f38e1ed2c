/*
 * Supplies the interceptor set for all other requests from an InterceptorModule. get() returns the
 * module's own HashSet every time, not a copy, so later calls to other() or logOther() alter sets
 * already handed out. The module assigns that field only in its initializer, so the null check
 * never trips; the set is empty until something is added.
 */
package de.rendavia.core.di.http;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.core.http.interceptor.OrderedInterceptor;

import java.util.Set;

public final class InterceptorModule_ProvideOtherApisFactory implements Factory<Set<OrderedInterceptor>> {
  private final InterceptorModule module;

  public InterceptorModule_ProvideOtherApisFactory(InterceptorModule module) {
    this.module = module;
  }

  @Override
  public Set<OrderedInterceptor> get() {
    return provideInstance(module);
  }

  public static Set<OrderedInterceptor> provideInstance(InterceptorModule module) {
    return proxyProvideOtherApis(module);
  }

  public static InterceptorModule_ProvideOtherApisFactory create(InterceptorModule module) {
    return new InterceptorModule_ProvideOtherApisFactory(module);
  }

  public static Set<OrderedInterceptor> proxyProvideOtherApis(InterceptorModule instance) {
    return Preconditions.checkNotNull(instance.provideOtherApis(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
