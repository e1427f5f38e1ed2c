/*
 * Builds TextManagerImpl for dagger. get() and provideInstance pull an AssetMessageManager and a
 * Context from the two providers and call the package-private constructor, so each call makes a
 * new instance and nothing is cached here. create wraps the providers in a factory, and
 * newTextManagerImpl builds from values the caller already holds.
 */
package de.rendavia.core.text;

import android.content.Context;

import dagger.internal.Factory;

import de.rendavia.core.assetpipe.text.AssetMessageManager;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class TextManagerImpl_Factory implements Factory<TextManagerImpl> {
  private final Provider<AssetMessageManager> assetMessageManagerProvider;

  private final Provider<Context> contextProvider;

  public TextManagerImpl_Factory(
      Provider<AssetMessageManager> assetMessageManagerProvider,
      Provider<Context> contextProvider) {
    this.assetMessageManagerProvider = assetMessageManagerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public TextManagerImpl get() {
    return provideInstance(assetMessageManagerProvider, contextProvider);
  }

  public static TextManagerImpl provideInstance(
      Provider<AssetMessageManager> assetMessageManagerProvider,
      Provider<Context> contextProvider) {
    // The providers are asked at call time, not when the factory is built, so each instance gets
    // what they return at that moment.
    return new TextManagerImpl(assetMessageManagerProvider.get(), contextProvider.get());
  }

  public static TextManagerImpl_Factory create(
      Provider<AssetMessageManager> assetMessageManagerProvider,
      Provider<Context> contextProvider) {
    return new TextManagerImpl_Factory(assetMessageManagerProvider, contextProvider);
  }

  public static TextManagerImpl newTextManagerImpl(AssetMessageManager assetMessageManager, Context context) {
    return new TextManagerImpl(assetMessageManager, context);
  }
}
