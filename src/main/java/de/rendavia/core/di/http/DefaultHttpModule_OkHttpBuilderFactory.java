/*
 * Supplies OkHttpClient.Builder from the static DefaultHttpModule.okHttpBuilder(). The factory has
 * no state, so create() always hands out the one shared INSTANCE, yet get() still calls
 * okHttpBuilder() every time, and a null result throws NullPointerException.
 */
package de.rendavia.core.di.http;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class DefaultHttpModule_OkHttpBuilderFactory implements Factory<OkHttpClient.Builder> {
  private static final DefaultHttpModule_OkHttpBuilderFactory INSTANCE = new DefaultHttpModule_OkHttpBuilderFactory();

  @Override
  public OkHttpClient.Builder get() {
    return provideInstance();
  }

  public static OkHttpClient.Builder provideInstance() {
    return proxyOkHttpBuilder();
  }

  public static DefaultHttpModule_OkHttpBuilderFactory create() {
    return INSTANCE;
  }

  public static OkHttpClient.Builder proxyOkHttpBuilder() {
    return Preconditions.checkNotNull(DefaultHttpModule.okHttpBuilder(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
