/*
 * Creates ViewReceiptViewModel instances from providers of the receipt API, the schedulers and the
 * login manager. get delegates to provideInstance, which takes one value from each provider per
 * call, so each get builds a new view model. create wraps the providers in a factory, while
 * newViewReceiptViewModel takes dependencies that are already built.
 */
package de.rendavia.ui.receipt;

import dagger.internal.Factory;

import de.rendavia.core.order.receipt.OrderReceiptApi;
import de.rendavia.core.share.rx.EmsSchedulers;
import de.rendavia.core.sso.LoginManager;

import javax.inject.Provider;

public final class ViewReceiptViewModel_Factory implements Factory<ViewReceiptViewModel> {
  private final Provider<OrderReceiptApi> orderReceiptApiProvider;

  private final Provider<EmsSchedulers> schedulersProvider;

  private final Provider<LoginManager> loginManagerProvider;

  /**
   * Only stores the providers. None of them is queried until get is called.
   */
  public ViewReceiptViewModel_Factory(Provider<OrderReceiptApi> orderReceiptApiProvider,
      Provider<EmsSchedulers> schedulersProvider, Provider<LoginManager> loginManagerProvider) {
    this.orderReceiptApiProvider = orderReceiptApiProvider;
    this.schedulersProvider = schedulersProvider;
    this.loginManagerProvider = loginManagerProvider;
  }

  @Override
  public ViewReceiptViewModel get() {
    return provideInstance(orderReceiptApiProvider, schedulersProvider, loginManagerProvider);
  }

  public static ViewReceiptViewModel provideInstance(
      Provider<OrderReceiptApi> orderReceiptApiProvider, Provider<EmsSchedulers> schedulersProvider,
      Provider<LoginManager> loginManagerProvider) {
    // The arguments must follow the constructor's order: API, schedulers, login manager.
    return new ViewReceiptViewModel(orderReceiptApiProvider.get(), schedulersProvider.get(), loginManagerProvider.get());
  }

  public static ViewReceiptViewModel_Factory create(
      Provider<OrderReceiptApi> orderReceiptApiProvider, Provider<EmsSchedulers> schedulersProvider,
      Provider<LoginManager> loginManagerProvider) {
    return new ViewReceiptViewModel_Factory(orderReceiptApiProvider, schedulersProvider, loginManagerProvider);
  }

  /**
   * Bypasses the providers and passes the given dependencies straight to the constructor.
   */
  public static ViewReceiptViewModel newViewReceiptViewModel(OrderReceiptApi orderReceiptApi,
      EmsSchedulers schedulers, LoginManager loginManager) {
    return new ViewReceiptViewModel(orderReceiptApi, schedulers, loginManager);
  }
}
