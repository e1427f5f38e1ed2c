/*
 * Builds CountryDatabaseImpl instances through the dagger Factory interface: get pulls a
 * FileAccessor from the stored provider on each call and passes it to the constructor, so each get
 * returns a new instance.
 */
package de.rendavia.core.customer;

import dagger.internal.Factory;

import de.rendavia.core.client.file.FileAccessor;

import javax.inject.Provider;

public final class CountryDatabaseImpl_Factory implements Factory<CountryDatabaseImpl> {
  private final Provider<FileAccessor> fileAccessorProvider;

  public CountryDatabaseImpl_Factory(Provider<FileAccessor> fileAccessorProvider) {
    this.fileAccessorProvider = fileAccessorProvider;
  }

  @Override
  public CountryDatabaseImpl get() {
    return provideInstance(fileAccessorProvider);
  }

  public static CountryDatabaseImpl provideInstance(Provider<FileAccessor> fileAccessorProvider) {
    return new CountryDatabaseImpl(fileAccessorProvider.get());
  }

  public static CountryDatabaseImpl_Factory create(Provider<FileAccessor> fileAccessorProvider) {
    return new CountryDatabaseImpl_Factory(fileAccessorProvider);
  }

  /**
   * Takes an already resolved FileAccessor and skips the provider.
   */
  public static CountryDatabaseImpl newCountryDatabaseImpl(FileAccessor fileAccessor) {
    return new CountryDatabaseImpl(fileAccessor);
  }
}
