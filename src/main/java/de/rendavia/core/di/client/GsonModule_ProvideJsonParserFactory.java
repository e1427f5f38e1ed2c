/*
 * Supplies a new JsonParser per get from GsonModule.provideJsonParser; having no dependencies, the
 * factory itself is a single shared instance.
 */
package de.rendavia.core.di.client;

import com.google.gson.JsonParser;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GsonModule_ProvideJsonParserFactory implements Factory<JsonParser> {
  private static final GsonModule_ProvideJsonParserFactory INSTANCE = new GsonModule_ProvideJsonParserFactory();

  @Override
  public JsonParser get() {
    return provideInstance();
  }

  public static JsonParser provideInstance() {
    return proxyProvideJsonParser();
  }

  /**
   * Returns the shared INSTANCE rather than allocating, since the factory holds no state.
   */
  public static GsonModule_ProvideJsonParserFactory create() {
    return INSTANCE;
  }

  public static JsonParser proxyProvideJsonParser() {
    return Preconditions.checkNotNull(
        GsonModule.provideJsonParser(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
