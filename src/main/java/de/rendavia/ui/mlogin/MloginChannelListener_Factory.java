/*
 * Dagger factory for MloginChannelListener. provideInstance resolves the MloginManager provider on
 * each call and passes the manager to the constructor, so each get yields a new listener bound to
 * whatever manager the provider returns at that moment. newMloginChannelListener takes a manager
 * directly and skips the provider.
 */
package de.rendavia.ui.mlogin;

import dagger.internal.Factory;

import de.rendavia.core.mlogin.MloginManager;

import javax.inject.Provider;

public final class MloginChannelListener_Factory implements Factory<MloginChannelListener> {
  private final Provider<MloginManager> mloginManagerProvider;

  public MloginChannelListener_Factory(Provider<MloginManager> mloginManagerProvider) {
    this.mloginManagerProvider = mloginManagerProvider;
  }

  @Override
  public MloginChannelListener get() {
    return provideInstance(mloginManagerProvider);
  }

  public static MloginChannelListener provideInstance(
      Provider<MloginManager> mloginManagerProvider) {
    return new MloginChannelListener(mloginManagerProvider.get());
  }

  public static MloginChannelListener_Factory create(
      Provider<MloginManager> mloginManagerProvider) {
    return new MloginChannelListener_Factory(mloginManagerProvider);
  }

  public static MloginChannelListener newMloginChannelListener(MloginManager mloginManager) {
    return new MloginChannelListener(mloginManager);
  }
}
