/*
 * Dagger factory that resolves the context provider and creates a new FileConverterTask on every
 * get(). An AsyncTask can execute only once, so each load needs a fresh instance.
 */
package de.rendavia.ui.share.widget.assetimage;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FileConverterTask_Factory implements Factory<FileConverterTask> {
  private final Provider<Context> contextProvider;

  public FileConverterTask_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public FileConverterTask get() {
    return provideInstance(contextProvider);
  }

  public static FileConverterTask provideInstance(Provider<Context> contextProvider) {
    return new FileConverterTask(contextProvider.get());
  }

  public static FileConverterTask_Factory create(Provider<Context> contextProvider) {
    return new FileConverterTask_Factory(contextProvider);
  }

  /**
   * Builds a task straight from a context that is already resolved.
   */
  public static FileConverterTask newFileConverterTask(Context context) {
    return new FileConverterTask(context);
  }
}
