/*
 * Supplies the OAuth interceptor set of an InterceptorModule. get() returns the module's live
 * HashSet, not a copy, so interceptors added afterwards through oauth() or logOauth() appear in
 * sets handed out earlier. The module assigns the field only in its initializer, so the result is
 * never null, though it stays empty if nothing was added.
 */
package de.rendavia.core.di.http;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.core.http.interceptor.OrderedInterceptor;

import java.util.Set;

public final class InterceptorModule_ProvideOAuthFactory implements Factory<Set<OrderedInterceptor>> {
  private final InterceptorModule module;

  public InterceptorModule_ProvideOAuthFactory(InterceptorModule module) {
    this.module = module;
  }

  @Override
  public Set<OrderedInterceptor> get() {
    return provideInstance(module);
  }

  public static Set<OrderedInterceptor> provideInstance(InterceptorModule module) {
    return proxyProvideOAuth(module);
  }

  public static InterceptorModule_ProvideOAuthFactory create(InterceptorModule module) {
    return new InterceptorModule_ProvideOAuthFactory(module);
  }

  public static Set<OrderedInterceptor> proxyProvideOAuth(InterceptorModule instance) {
    return Preconditions.checkNotNull(instance.provideOAuth(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
