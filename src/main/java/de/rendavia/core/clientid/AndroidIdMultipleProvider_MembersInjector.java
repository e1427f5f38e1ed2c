/*
 * Sets the Context field on AndroidIdMultipleProvider instances, either from a stored provider via
 * injectMembers or from a given value via the static injectMContext, which the factory also calls.
 */
package de.rendavia.core.clientid;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AndroidIdMultipleProvider_MembersInjector implements MembersInjector<AndroidIdMultipleProvider> {
  private final Provider<Context> mContextProvider;

  public AndroidIdMultipleProvider_MembersInjector(Provider<Context> mContextProvider) {
    this.mContextProvider = mContextProvider;
  }

  public static MembersInjector<AndroidIdMultipleProvider> create(
      Provider<Context> mContextProvider) {
    return new AndroidIdMultipleProvider_MembersInjector(mContextProvider);
  }

  @Override
  public void injectMembers(AndroidIdMultipleProvider instance) {
    injectMContext(instance, mContextProvider.get());
  }

  /**
   * Writes the field directly, so mContext must remain visible within this package.
   */
  public static void injectMContext(AndroidIdMultipleProvider instance, Context mContext) {
    instance.mContext = mContext;
  }
}
