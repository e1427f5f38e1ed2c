/*
 * Builds TicketDownloader for Dagger from seven providers, one per constructor argument, kept in
 * constructor order. get() pulls a value from every provider and constructs a new TicketDownloader
 * on each call. The factory keeps no instance, so any single-instance behaviour for the
 * application scope has to come from whatever wraps it. create only stores the providers, while
 * newTicketDownloader takes ready objects and needs no providers.
 */
package de.rendavia.core.order;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;

import dagger.internal.Factory;

import de.rendavia.common.time.TimeSource;
import de.rendavia.core.smt.SmtManager;
import de.rendavia.core.sso.LoginManager;

import javax.inject.Provider;

public final class TicketDownloader_Factory implements Factory<TicketDownloader> {
  private final Provider<OrderPeer> peerProvider;

  private final Provider<OrderApi> orderApiProvider;

  private final Provider<LoginManager> loginManagerProvider;

  private final Provider<LocalBroadcastManager> localBroadcastManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<TimeSource> timeSourceProvider;

  private final Provider<SmtManager> smtManagerProvider;

  public TicketDownloader_Factory(Provider<OrderPeer> peerProvider,
      Provider<OrderApi> orderApiProvider, Provider<LoginManager> loginManagerProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider, Provider<Gson> gsonProvider,
      Provider<TimeSource> timeSourceProvider, Provider<SmtManager> smtManagerProvider) {
    this.peerProvider = peerProvider;
    this.orderApiProvider = orderApiProvider;
    this.loginManagerProvider = loginManagerProvider;
    this.localBroadcastManagerProvider = localBroadcastManagerProvider;
    this.gsonProvider = gsonProvider;
    this.timeSourceProvider = timeSourceProvider;
    this.smtManagerProvider = smtManagerProvider;
  }

  @Override
  public TicketDownloader get() {
    // Goes through the static method, so get() and direct callers share one construction path.
    return provideInstance(peerProvider, orderApiProvider, loginManagerProvider, localBroadcastManagerProvider, gsonProvider, timeSourceProvider, smtManagerProvider);
  }

  public static TicketDownloader provideInstance(Provider<OrderPeer> peerProvider,
      Provider<OrderApi> orderApiProvider, Provider<LoginManager> loginManagerProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider, Provider<Gson> gsonProvider,
      Provider<TimeSource> timeSourceProvider, Provider<SmtManager> smtManagerProvider) {
    // Each provider is queried once per instance, in the constructor's parameter order.
    return new TicketDownloader(peerProvider.get(), orderApiProvider.get(), loginManagerProvider.get(), localBroadcastManagerProvider.get(), gsonProvider.get(), timeSourceProvider.get(), smtManagerProvider.get());
  }

  /**
   * Builds only the factory; no provider is called until get() runs.
   */
  public static TicketDownloader_Factory create(Provider<OrderPeer> peerProvider,
      Provider<OrderApi> orderApiProvider, Provider<LoginManager> loginManagerProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider, Provider<Gson> gsonProvider,
      Provider<TimeSource> timeSourceProvider, Provider<SmtManager> smtManagerProvider) {
    return new TicketDownloader_Factory(peerProvider, orderApiProvider, loginManagerProvider, localBroadcastManagerProvider, gsonProvider, timeSourceProvider, smtManagerProvider);
  }

  /**
   * Meant for callers that already hold the dependencies. The constructor still registers the
   * login receiver with the given LocalBroadcastManager, so each call adds another registration.
   */
  public static TicketDownloader newTicketDownloader(OrderPeer peer, OrderApi orderApi,
      LoginManager loginManager, LocalBroadcastManager localBroadcastManager, Gson gson,
      TimeSource timeSource, SmtManager smtManager) {
    return new TicketDownloader(peer, orderApi, loginManager, localBroadcastManager, gson, timeSource, smtManager);
  }
}
