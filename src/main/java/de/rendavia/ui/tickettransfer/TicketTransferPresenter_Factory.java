/*
 * Builds TicketTransferPresenter instances from four providers for dependency injection. get()
 * resolves each provider anew and passes the results to the constructor in the order service,
 * schedulers, order manager, lifecycle owner. Because the constructor registers with that owner's
 * lifecycle, every presenter built here observes it. create() only wraps the providers, while
 * newTicketTransferPresenter skips providers and takes ready instances.
 */
package de.rendavia.ui.tickettransfer;

import androidx.lifecycle.LifecycleOwner;

import dagger.internal.Factory;

import de.rendavia.core.order.OrderManager;
import de.rendavia.core.order.TicketTransferService;
import de.rendavia.core.share.rx.EmsSchedulers;

import javax.inject.Provider;

public final class TicketTransferPresenter_Factory implements Factory<TicketTransferPresenter> {
  private final Provider<TicketTransferService> ticketTransferServiceProvider;

  private final Provider<EmsSchedulers> schedulersProvider;

  private final Provider<OrderManager> orderManagerProvider;

  private final Provider<LifecycleOwner> lifecycleOwnerProvider;

  public TicketTransferPresenter_Factory(
      Provider<TicketTransferService> ticketTransferServiceProvider,
      Provider<EmsSchedulers> schedulersProvider,
      Provider<OrderManager> orderManagerProvider,
      Provider<LifecycleOwner> lifecycleOwnerProvider) {
    this.ticketTransferServiceProvider = ticketTransferServiceProvider;
    this.schedulersProvider = schedulersProvider;
    this.orderManagerProvider = orderManagerProvider;
    this.lifecycleOwnerProvider = lifecycleOwnerProvider;
  }

  /**
   * Each call builds a new presenter, and no instance is cached here.
   */
  @Override
  public TicketTransferPresenter get() {
    return provideInstance(
        ticketTransferServiceProvider,
        schedulersProvider,
        orderManagerProvider,
        lifecycleOwnerProvider);
  }

  /**
   * Calls get() on each provider once per presenter, so provider scoping decides whether
   * dependencies are shared between presenters.
   */
  public static TicketTransferPresenter provideInstance(
      Provider<TicketTransferService> ticketTransferServiceProvider,
      Provider<EmsSchedulers> schedulersProvider,
      Provider<OrderManager> orderManagerProvider,
      Provider<LifecycleOwner> lifecycleOwnerProvider) {
    return new TicketTransferPresenter(
        ticketTransferServiceProvider.get(),
        schedulersProvider.get(),
        orderManagerProvider.get(),
        lifecycleOwnerProvider.get());
  }

  /**
   * Stores the providers without resolving them, and nothing is built until get() is called.
   */
  public static TicketTransferPresenter_Factory create(
      Provider<TicketTransferService> ticketTransferServiceProvider,
      Provider<EmsSchedulers> schedulersProvider,
      Provider<OrderManager> orderManagerProvider,
      Provider<LifecycleOwner> lifecycleOwnerProvider) {
    return new TicketTransferPresenter_Factory(
        ticketTransferServiceProvider,
        schedulersProvider,
        orderManagerProvider,
        lifecycleOwnerProvider);
  }

  /**
   * For callers that already hold the dependencies. The presenter still adds itself as an observer
   * of the given owner's lifecycle.
   */
  public static TicketTransferPresenter newTicketTransferPresenter(
      TicketTransferService ticketTransferService,
      EmsSchedulers schedulers,
      OrderManager orderManager,
      LifecycleOwner lifecycleOwner) {
    return new TicketTransferPresenter(
        ticketTransferService, schedulers, orderManager, lifecycleOwner);
  }
}
