/*
 * Provides the terms_and_conditions_directory File. get() takes a Context from its provider and
 * asks TermsAndConditionsModule.downloadDir for the path, rejecting null.
 */
package de.rendavia.core.di.termsandconditions;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

public final class TermsAndConditionsModule_DownloadDirFactory implements Factory<File> {
  private final Provider<Context> contextProvider;

  public TermsAndConditionsModule_DownloadDirFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public File get() {
    // A new File object is built on each call; nothing is cached.
    return provideInstance(contextProvider);
  }

  public static File provideInstance(Provider<Context> contextProvider) {
    return proxyDownloadDir(contextProvider.get());
  }

  public static TermsAndConditionsModule_DownloadDirFactory create(
      Provider<Context> contextProvider) {
    return new TermsAndConditionsModule_DownloadDirFactory(contextProvider);
  }

  public static File proxyDownloadDir(Context context) {
    // Null from the module method becomes a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        TermsAndConditionsModule.downloadDir(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
