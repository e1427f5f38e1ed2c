/*
 * Supplies FormValueMapTypeAdapter instances by wrapping the Gson provider in DoubleCheck.lazy.
 * The adapter then resolves the provider on first use and keeps that Gson afterwards. Each get()
 * creates a new adapter with its own Lazy, while newFormValueMapTypeAdapter takes an existing Lazy
 * instead.
 */
package de.rendavia.core.http.converter;

import com.google.gson.Gson;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class FormValueMapTypeAdapter_Factory implements Factory<FormValueMapTypeAdapter> {
  private final Provider<Gson> gsonProvider;

  public FormValueMapTypeAdapter_Factory(Provider<Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  @Override
  public FormValueMapTypeAdapter get() {
    return provideInstance(gsonProvider);
  }

  public static FormValueMapTypeAdapter provideInstance(Provider<Gson> gsonProvider) {
    return new FormValueMapTypeAdapter(DoubleCheck.lazy(gsonProvider));
  }

  public static FormValueMapTypeAdapter_Factory create(Provider<Gson> gsonProvider) {
    return new FormValueMapTypeAdapter_Factory(gsonProvider);
  }

  public static FormValueMapTypeAdapter newFormValueMapTypeAdapter(Lazy<Gson> lazyGson) {
    return new FormValueMapTypeAdapter(lazyGson);
  }
}
