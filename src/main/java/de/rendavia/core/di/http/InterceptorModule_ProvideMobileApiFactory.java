/*
 * Supplies the mobileapi interceptor set of an InterceptorModule. get() hands back the module's
 * own HashSet each time rather than a copy, so a later mobileApi() or logMobileApi() call changes
 * every set already returned. Because the module sets that field only in its initializer, the null
 * check never fires; the set is simply empty until an interceptor is added.
 */
package de.rendavia.core.di.http;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.core.http.interceptor.OrderedInterceptor;

import java.util.Set;

public final class InterceptorModule_ProvideMobileApiFactory implements Factory<Set<OrderedInterceptor>> {
  private final InterceptorModule module;

  public InterceptorModule_ProvideMobileApiFactory(InterceptorModule module) {
    this.module = module;
  }

  @Override
  public Set<OrderedInterceptor> get() {
    return provideInstance(module);
  }

  public static Set<OrderedInterceptor> provideInstance(InterceptorModule module) {
    return proxyProvideMobileApi(module);
  }

  public static InterceptorModule_ProvideMobileApiFactory create(InterceptorModule module) {
    return new InterceptorModule_ProvideMobileApiFactory(module);
  }

  public static Set<OrderedInterceptor> proxyProvideMobileApi(InterceptorModule instance) {
    return Preconditions.checkNotNull(instance.provideMobileApi(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
