/*
 * Builds PassengerManagerImpl for the dependency graph from four providers. Unlike a factory that
 * passes providers on, provideInstance resolves each one with get before calling the constructor,
 * so a failing provider fails at that moment. create wraps the providers in a new factory, and
 * newPassengerManagerImpl builds the manager from ready values.
 */
package de.rendavia.core.passenger;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dagger.internal.Factory;

import de.rendavia.core.sso.LoginManager;

import javax.inject.Provider;

public final class PassengerManagerImpl_Factory implements Factory<PassengerManagerImpl> {
  private final Provider<PassengerPeer> peerProvider;

  private final Provider<PassengerApi> passengerApiProvider;

  private final Provider<LoginManager> loginManagerProvider;

  private final Provider<LocalBroadcastManager> localBroadcastManagerProvider;

  public PassengerManagerImpl_Factory(Provider<PassengerPeer> peerProvider,
      Provider<PassengerApi> passengerApiProvider, Provider<LoginManager> loginManagerProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider) {
    this.peerProvider = peerProvider;
    this.passengerApiProvider = passengerApiProvider;
    this.loginManagerProvider = loginManagerProvider;
    this.localBroadcastManagerProvider = localBroadcastManagerProvider;
  }

  @Override
  public PassengerManagerImpl get() {
    // Each call constructs a new manager. Each construction starts its own database load and
    // registers its own broadcast receiver, and the providers are read in constructor order: peer,
    // API, login manager, broadcast manager.
    return provideInstance(peerProvider, passengerApiProvider, loginManagerProvider, localBroadcastManagerProvider);
  }

  public static PassengerManagerImpl provideInstance(Provider<PassengerPeer> peerProvider,
      Provider<PassengerApi> passengerApiProvider, Provider<LoginManager> loginManagerProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider) {
    return new PassengerManagerImpl(peerProvider.get(), passengerApiProvider.get(), loginManagerProvider.get(), localBroadcastManagerProvider.get());
  }

  public static PassengerManagerImpl_Factory create(Provider<PassengerPeer> peerProvider,
      Provider<PassengerApi> passengerApiProvider, Provider<LoginManager> loginManagerProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider) {
    return new PassengerManagerImpl_Factory(peerProvider, passengerApiProvider, loginManagerProvider, localBroadcastManagerProvider);
  }

  public static PassengerManagerImpl newPassengerManagerImpl(Object peer, PassengerApi passengerApi,
      LoginManager loginManager, LocalBroadcastManager localBroadcastManager) {
    // The peer arrives as Object and is cast, so anything other than a PassengerPeer throws
    // ClassCastException here.
    return new PassengerManagerImpl((PassengerPeer) peer, passengerApi, loginManager, localBroadcastManager);
  }
}
