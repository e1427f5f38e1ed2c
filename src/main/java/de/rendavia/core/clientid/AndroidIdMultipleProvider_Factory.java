/*
 * Creates AndroidIdMultipleProvider through its no-argument constructor and then sets its Context
 * field with the members injector's static helper, since the class takes its Context by field
 * rather than by constructor.
 */
package de.rendavia.core.clientid;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AndroidIdMultipleProvider_Factory implements Factory<AndroidIdMultipleProvider> {
  private final Provider<Context> mContextProvider;

  public AndroidIdMultipleProvider_Factory(Provider<Context> mContextProvider) {
    this.mContextProvider = mContextProvider;
  }

  @Override
  public AndroidIdMultipleProvider get() {
    return provideInstance(mContextProvider);
  }

  public static AndroidIdMultipleProvider provideInstance(Provider<Context> mContextProvider) {
    AndroidIdMultipleProvider instance = new AndroidIdMultipleProvider();
    // Must run before getClientId or getStorageKey, which read mContext to query the Android ID
    // and the package name.
    AndroidIdMultipleProvider_MembersInjector.injectMContext(instance, mContextProvider.get());
    return instance;
  }

  public static AndroidIdMultipleProvider_Factory create(Provider<Context> mContextProvider) {
    return new AndroidIdMultipleProvider_Factory(mContextProvider);
  }

  public static AndroidIdMultipleProvider newAndroidIdMultipleProvider() {
    return new AndroidIdMultipleProvider();
  }
}
