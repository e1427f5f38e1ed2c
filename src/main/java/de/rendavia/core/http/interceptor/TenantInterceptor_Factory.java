/*
 * Supplies TenantInterceptor instances built from a tenant string. get() reads the String provider
 * on each call and passes its current value to a new interceptor, so a later change in that value
 * only affects interceptors created afterwards. create() wraps a provider, and
 * newTenantInterceptor takes the string directly.
 */
package de.rendavia.core.http.interceptor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TenantInterceptor_Factory implements Factory<TenantInterceptor> {
  private final Provider<String> tenantProvider;

  public TenantInterceptor_Factory(Provider<String> tenantProvider) {
    this.tenantProvider = tenantProvider;
  }

  @Override
  public TenantInterceptor get() {
    return provideInstance(tenantProvider);
  }

  public static TenantInterceptor provideInstance(Provider<String> tenantProvider) {
    return new TenantInterceptor(tenantProvider.get());
  }

  public static TenantInterceptor_Factory create(Provider<String> tenantProvider) {
    return new TenantInterceptor_Factory(tenantProvider);
  }

  public static TenantInterceptor newTenantInterceptor(String tenant) {
    return new TenantInterceptor(tenant);
  }
}
