package de.rendavia.core.order;

import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dagger.internal.Factory;

import de.rendavia.core.sso.LoginManager;

import javax.inject.Provider;

/**
 * Builds OrderManagerImpl from six Providers in the same order as its constructor parameters.
 */
public final class OrderManagerImpl_Factory implements Factory<OrderManagerImpl> {
  private final Provider<OrderUpdateTask.Factory> updateTaskFactoryProvider;

  private final Provider<LocalBroadcastManager> localBroadcastManagerProvider;

  private final Provider<LoginManager> loginManagerProvider;

  private final Provider<OrderPeer> orderPeerProvider;

  private final Provider<TicketDownloader> ticketDownloaderProvider;

  private final Provider<Handler> handlerProvider;

  public OrderManagerImpl_Factory(
      Provider<OrderUpdateTask.Factory> updateTaskFactoryProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<OrderPeer> orderPeerProvider,
      Provider<TicketDownloader> ticketDownloaderProvider,
      Provider<Handler> handlerProvider) {
    this.updateTaskFactoryProvider = updateTaskFactoryProvider;
    this.localBroadcastManagerProvider = localBroadcastManagerProvider;
    this.loginManagerProvider = loginManagerProvider;
    this.orderPeerProvider = orderPeerProvider;
    this.ticketDownloaderProvider = ticketDownloaderProvider;
    this.handlerProvider = handlerProvider;
  }

  /**
   * Each call resolves all six providers again and constructs a new OrderManagerImpl. Construction
   * registers a download listener, may start an update task and observes the login uid.
   */
  @Override
  public OrderManagerImpl get() {
    return provideInstance(updateTaskFactoryProvider, localBroadcastManagerProvider, loginManagerProvider, orderPeerProvider, ticketDownloaderProvider, handlerProvider);
  }

  /**
   * Static form of get that takes the providers as arguments, so no factory instance is needed.
   */
  public static OrderManagerImpl provideInstance(
      Provider<OrderUpdateTask.Factory> updateTaskFactoryProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<OrderPeer> orderPeerProvider,
      Provider<TicketDownloader> ticketDownloaderProvider,
      Provider<Handler> handlerProvider) {
    return new OrderManagerImpl(updateTaskFactoryProvider.get(), localBroadcastManagerProvider.get(), loginManagerProvider.get(), orderPeerProvider.get(), ticketDownloaderProvider.get(), handlerProvider.get());
  }

  /**
   * Wraps the providers in a factory without resolving them; resolution happens in get.
   */
  public static OrderManagerImpl_Factory create(
      Provider<OrderUpdateTask.Factory> updateTaskFactoryProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<OrderPeer> orderPeerProvider,
      Provider<TicketDownloader> ticketDownloaderProvider,
      Provider<Handler> handlerProvider) {
    return new OrderManagerImpl_Factory(updateTaskFactoryProvider, localBroadcastManagerProvider, loginManagerProvider, orderPeerProvider, ticketDownloaderProvider, handlerProvider);
  }

  /**
   * Takes ready instances instead of providers. The ticketDownloader argument is cast to
   * TicketDownloader, which throws ClassCastException for any other non-null type.
   */
  public static OrderManagerImpl newOrderManagerImpl(OrderUpdateTask.Factory updateTaskFactory,
      LocalBroadcastManager localBroadcastManager, LoginManager loginManager, OrderPeer orderPeer,
      Object ticketDownloader, Handler handler) {
    return new OrderManagerImpl(updateTaskFactory, localBroadcastManager, loginManager, orderPeer, (TicketDownloader) ticketDownloader, handler);
  }
}
