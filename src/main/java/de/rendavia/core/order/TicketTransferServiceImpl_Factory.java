/*
 * Builds TicketTransferServiceImpl for Dagger from four providers, one per constructor argument,
 * in constructor order. get() asks each provider once and constructs a new service on every call.
 * Nothing here caches, so any reuse implied by @Reusable must come from whatever wraps this
 * factory.
 */
package de.rendavia.core.order;

import dagger.internal.Factory;

import de.rendavia.core.share.rx.EmsSchedulers;
import de.rendavia.core.smt.SmtManager;
import de.rendavia.core.sso.LoginManager;

import javax.inject.Provider;

public final class TicketTransferServiceImpl_Factory implements Factory<TicketTransferServiceImpl> {
  private final Provider<LoginManager> loginManagerProvider;

  private final Provider<SmtManager> smtManagerProvider;

  private final Provider<OrderApi> orderApiProvider;

  private final Provider<EmsSchedulers> schedulersProvider;

  public TicketTransferServiceImpl_Factory(Provider<LoginManager> loginManagerProvider,
      Provider<SmtManager> smtManagerProvider, Provider<OrderApi> orderApiProvider,
      Provider<EmsSchedulers> schedulersProvider) {
    this.loginManagerProvider = loginManagerProvider;
    this.smtManagerProvider = smtManagerProvider;
    this.orderApiProvider = orderApiProvider;
    this.schedulersProvider = schedulersProvider;
  }

  @Override
  public TicketTransferServiceImpl get() {
    // Goes through the static method, so get() and direct callers share one construction path.
    return provideInstance(loginManagerProvider, smtManagerProvider, orderApiProvider, schedulersProvider);
  }

  public static TicketTransferServiceImpl provideInstance(
      Provider<LoginManager> loginManagerProvider, Provider<SmtManager> smtManagerProvider,
      Provider<OrderApi> orderApiProvider, Provider<EmsSchedulers> schedulersProvider) {
    return new TicketTransferServiceImpl(loginManagerProvider.get(), smtManagerProvider.get(), orderApiProvider.get(), schedulersProvider.get());
  }

  /**
   * Stores the providers only; none is called until get() runs.
   */
  public static TicketTransferServiceImpl_Factory create(
      Provider<LoginManager> loginManagerProvider, Provider<SmtManager> smtManagerProvider,
      Provider<OrderApi> orderApiProvider, Provider<EmsSchedulers> schedulersProvider) {
    return new TicketTransferServiceImpl_Factory(loginManagerProvider, smtManagerProvider, orderApiProvider, schedulersProvider);
  }

  /**
   * Takes ready dependencies for callers that need no providers, and still builds a new instance
   * per call.
   */
  public static TicketTransferServiceImpl newTicketTransferServiceImpl(LoginManager loginManager,
      SmtManager smtManager, OrderApi orderApi, EmsSchedulers schedulers) {
    return new TicketTransferServiceImpl(loginManager, smtManager, orderApi, schedulers);
  }
}
