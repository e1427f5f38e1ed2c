/*
 * Creates SendReceiptViewModel instances from four providers: the receipt API, the schedulers, the
 * customer data provider and the login manager. get delegates to provideInstance, which takes one
 * value from each provider per call, so each get builds a new view model. create wraps the
 * providers in a factory, while newSendReceiptViewModel takes dependencies that are already built.
 */
package de.rendavia.ui.receipt;

import dagger.internal.Factory;

import de.rendavia.core.customer.CustomerDataProvider;
import de.rendavia.core.order.receipt.OrderReceiptApi;
import de.rendavia.core.share.rx.EmsSchedulers;
import de.rendavia.core.sso.LoginManager;

import javax.inject.Provider;

public final class SendReceiptViewModel_Factory implements Factory<SendReceiptViewModel> {
  private final Provider<OrderReceiptApi> orderReceiptApiProvider;

  private final Provider<EmsSchedulers> schedulersProvider;

  private final Provider<CustomerDataProvider> customerDataProvider;

  private final Provider<LoginManager> loginManagerProvider;

  /**
   * Only stores the providers. None of them is queried until get is called.
   */
  public SendReceiptViewModel_Factory(Provider<OrderReceiptApi> orderReceiptApiProvider,
      Provider<EmsSchedulers> schedulersProvider,
      Provider<CustomerDataProvider> customerDataProvider,
      Provider<LoginManager> loginManagerProvider) {
    this.orderReceiptApiProvider = orderReceiptApiProvider;
    this.schedulersProvider = schedulersProvider;
    this.customerDataProvider = customerDataProvider;
    this.loginManagerProvider = loginManagerProvider;
  }

  @Override
  public SendReceiptViewModel get() {
    // Delegates to the static method, so the instance and static paths build the view model the
    // same way.
    return provideInstance(orderReceiptApiProvider, schedulersProvider, customerDataProvider, loginManagerProvider);
  }

  public static SendReceiptViewModel provideInstance(
      Provider<OrderReceiptApi> orderReceiptApiProvider, Provider<EmsSchedulers> schedulersProvider,
      Provider<CustomerDataProvider> customerDataProvider,
      Provider<LoginManager> loginManagerProvider) {
    // The arguments must follow the constructor's order: API, schedulers, customer data provider,
    // login manager.
    return new SendReceiptViewModel(orderReceiptApiProvider.get(), schedulersProvider.get(), customerDataProvider.get(), loginManagerProvider.get());
  }

  public static SendReceiptViewModel_Factory create(
      Provider<OrderReceiptApi> orderReceiptApiProvider, Provider<EmsSchedulers> schedulersProvider,
      Provider<CustomerDataProvider> customerDataProvider,
      Provider<LoginManager> loginManagerProvider) {
    return new SendReceiptViewModel_Factory(orderReceiptApiProvider, schedulersProvider, customerDataProvider, loginManagerProvider);
  }

  /**
   * Bypasses the providers and passes the given dependencies straight to the constructor.
   */
  public static SendReceiptViewModel newSendReceiptViewModel(OrderReceiptApi orderReceiptApi,
      EmsSchedulers schedulers, CustomerDataProvider customerDataProvider,
      LoginManager loginManager) {
    return new SendReceiptViewModel(orderReceiptApi, schedulers, customerDataProvider, loginManager);
  }
}
