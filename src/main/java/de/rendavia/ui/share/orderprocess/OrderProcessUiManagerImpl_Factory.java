/*
 * Assembles OrderProcessUiManagerImpl for Dagger from thirteen dependency providers. create
 * captures the providers, and get() forwards them to provideInstance. provideInstance resolves
 * twelve of them at once, in constructor order, and wraps the TempOrderFactory provider in
 * DoubleCheck.lazy, so that dependency is created only when the manager first asks for it.
 * newOrderProcessUiManagerImpl accepts dependencies that are already built, including a ready
 * Lazy. The factory caches no instance, so every get() builds a new manager from whatever the
 * providers return.
 */
package de.rendavia.ui.share.orderprocess;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import de.rendavia.common.time.TimeSource;
import de.rendavia.core.cart.TempOrderFactory;
import de.rendavia.core.customer.CustomerDataProvider;
import de.rendavia.core.order.OrderManager;
import de.rendavia.core.orderprocess.base.OrderProcess;
import de.rendavia.core.payment.data.PaymentDataManager;
import de.rendavia.core.process.api.ProcessManager;
import de.rendavia.core.product.ProductManager;
import de.rendavia.core.smt.SmtManager;
import de.rendavia.core.station.RecentStationRepository;
import de.rendavia.core.termsandconditions.TermsAndConditionsService;
import de.rendavia.ui.share.action.ActionRegistry;

import javax.inject.Provider;

public final class OrderProcessUiManagerImpl_Factory implements Factory<OrderProcessUiManagerImpl> {
  /**
   * Provider fields are only stored by the constructor; none is called before get().
   */
  private final Provider<ActionRegistry> actionRegistryProvider;

  private final Provider<ProductManager> productManagerProvider;

  /**
   * Yields the OrderProcessErrorHandlerFactory itself rather than an OrderProcessErrorHandler.
   */
  private final Provider<OrderProcessErrorHandlerFactory> errorHandlerFactoryProvider;

  /**
   * The generic argument is part of the binding key, so only a ProcessManager bound for
   * OrderProcess satisfies this provider.
   */
  private final Provider<ProcessManager<OrderProcess>> processManagerProvider;

  private final Provider<PaymentDataManager> paymentDataManagerProvider;

  /**
   * Never resolved eagerly: provideInstance passes it to DoubleCheck.lazy, which calls it at most
   * once, on the first Lazy.get(), and returns the cached result afterwards.
   */
  private final Provider<TempOrderFactory> tempOrderFactoryProvider;

  private final Provider<OrderManager> orderManagerProvider;

  /**
   * Typed as DuplicateOrderVerifier here, which this class may name because it shares the
   * verifier's package.
   */
  private final Provider<DuplicateOrderVerifier> duplicateOrderVerifierProvider;

  /**
   * Holds a Provider of CustomerDataProvider; provideInstance calls get() on it as on every other
   * field.
   */
  private final Provider<CustomerDataProvider> customerDataProvider;

  private final Provider<SmtManager> smtManagerProvider;

  private final Provider<RecentStationRepository> recentStationRepositoryProvider;

  private final Provider<TimeSource> timeSourceProvider;

  /**
   * Supplies the TermsAndConditionsService passed as the constructor's last argument. Adding a
   * dependency means extending the field list, all four parameter lists and the constructor calls
   * together.
   */
  private final Provider<TermsAndConditionsService> termsAndConditionsServiceProvider;

  public OrderProcessUiManagerImpl_Factory(Provider<ActionRegistry> actionRegistryProvider,
      Provider<ProductManager> productManagerProvider,
      Provider<OrderProcessErrorHandlerFactory> errorHandlerFactoryProvider,
      Provider<ProcessManager<OrderProcess>> processManagerProvider,
      Provider<PaymentDataManager> paymentDataManagerProvider,
      Provider<TempOrderFactory> tempOrderFactoryProvider,
      Provider<OrderManager> orderManagerProvider,
      Provider<DuplicateOrderVerifier> duplicateOrderVerifierProvider,
      Provider<CustomerDataProvider> customerDataProvider, Provider<SmtManager> smtManagerProvider,
      Provider<RecentStationRepository> recentStationRepositoryProvider,
      Provider<TimeSource> timeSourceProvider,
      Provider<TermsAndConditionsService> termsAndConditionsServiceProvider) {
    this.actionRegistryProvider = actionRegistryProvider;
    this.productManagerProvider = productManagerProvider;
    this.errorHandlerFactoryProvider = errorHandlerFactoryProvider;
    this.processManagerProvider = processManagerProvider;
    this.paymentDataManagerProvider = paymentDataManagerProvider;
    this.tempOrderFactoryProvider = tempOrderFactoryProvider;
    this.orderManagerProvider = orderManagerProvider;
    this.duplicateOrderVerifierProvider = duplicateOrderVerifierProvider;
    this.customerDataProvider = customerDataProvider;
    this.smtManagerProvider = smtManagerProvider;
    this.recentStationRepositoryProvider = recentStationRepositoryProvider;
    this.timeSourceProvider = timeSourceProvider;
    this.termsAndConditionsServiceProvider = termsAndConditionsServiceProvider;
  }

  @Override
  public OrderProcessUiManagerImpl get() {
    // All thirteen providers are passed in constructor order, so the instance path and the static
    // path build identically.
    return provideInstance(actionRegistryProvider, productManagerProvider, errorHandlerFactoryProvider, processManagerProvider, paymentDataManagerProvider, tempOrderFactoryProvider, orderManagerProvider, duplicateOrderVerifierProvider, customerDataProvider, smtManagerProvider, recentStationRepositoryProvider, timeSourceProvider, termsAndConditionsServiceProvider);
  }

  public static OrderProcessUiManagerImpl provideInstance(
      Provider<ActionRegistry> actionRegistryProvider,
      Provider<ProductManager> productManagerProvider,
      Provider<OrderProcessErrorHandlerFactory> errorHandlerFactoryProvider,
      Provider<ProcessManager<OrderProcess>> processManagerProvider,
      Provider<PaymentDataManager> paymentDataManagerProvider,
      Provider<TempOrderFactory> tempOrderFactoryProvider,
      Provider<OrderManager> orderManagerProvider,
      Provider<DuplicateOrderVerifier> duplicateOrderVerifierProvider,
      Provider<CustomerDataProvider> customerDataProvider, Provider<SmtManager> smtManagerProvider,
      Provider<RecentStationRepository> recentStationRepositoryProvider,
      Provider<TimeSource> timeSourceProvider,
      Provider<TermsAndConditionsService> termsAndConditionsServiceProvider) {
    // Providers are resolved left to right, so a failing one stops construction before later
    // providers are asked. The Lazy created here belongs to this one manager, so each manager
    // keeps its own TempOrderFactory cache.
    return new OrderProcessUiManagerImpl(actionRegistryProvider.get(), productManagerProvider.get(), errorHandlerFactoryProvider.get(), processManagerProvider.get(), paymentDataManagerProvider.get(), DoubleCheck.lazy(tempOrderFactoryProvider), orderManagerProvider.get(), duplicateOrderVerifierProvider.get(), customerDataProvider.get(), smtManagerProvider.get(), recentStationRepositoryProvider.get(), timeSourceProvider.get(), termsAndConditionsServiceProvider.get());
  }

  public static OrderProcessUiManagerImpl_Factory create(
      Provider<ActionRegistry> actionRegistryProvider,
      Provider<ProductManager> productManagerProvider,
      Provider<OrderProcessErrorHandlerFactory> errorHandlerFactoryProvider,
      Provider<ProcessManager<OrderProcess>> processManagerProvider,
      Provider<PaymentDataManager> paymentDataManagerProvider,
      Provider<TempOrderFactory> tempOrderFactoryProvider,
      Provider<OrderManager> orderManagerProvider,
      Provider<DuplicateOrderVerifier> duplicateOrderVerifierProvider,
      Provider<CustomerDataProvider> customerDataProvider, Provider<SmtManager> smtManagerProvider,
      Provider<RecentStationRepository> recentStationRepositoryProvider,
      Provider<TimeSource> timeSourceProvider,
      Provider<TermsAndConditionsService> termsAndConditionsServiceProvider) {
    // Captures the providers only; no dependency is created until get().
    return new OrderProcessUiManagerImpl_Factory(actionRegistryProvider, productManagerProvider, errorHandlerFactoryProvider, processManagerProvider, paymentDataManagerProvider, tempOrderFactoryProvider, orderManagerProvider, duplicateOrderVerifierProvider, customerDataProvider, smtManagerProvider, recentStationRepositoryProvider, timeSourceProvider, termsAndConditionsServiceProvider);
  }

  /**
   * The verifier parameter is typed Object, so code outside this package, which cannot name the
   * package-private DuplicateOrderVerifier, can still call this method.
   */
  public static OrderProcessUiManagerImpl newOrderProcessUiManagerImpl(
      ActionRegistry actionRegistry, ProductManager productManager,
      OrderProcessErrorHandlerFactory errorHandlerFactory,
      ProcessManager<OrderProcess> processManager, PaymentDataManager paymentDataManager,
      Lazy<TempOrderFactory> tempOrderFactory, OrderManager orderManager,
      Object duplicateOrderVerifier, CustomerDataProvider customerDataProvider,
      SmtManager smtManager, RecentStationRepository recentStationRepository,
      TimeSource timeSource, TermsAndConditionsService termsAndConditionsService) {
    // The cast throws ClassCastException when the object passed is not a DuplicateOrderVerifier.
    // The given Lazy is forwarded unchanged, so its caching is whatever the caller built.
    return new OrderProcessUiManagerImpl(actionRegistry, productManager, errorHandlerFactory, processManager, paymentDataManager, tempOrderFactory, orderManager, (DuplicateOrderVerifier) duplicateOrderVerifier, customerDataProvider, smtManager, recentStationRepository, timeSource, termsAndConditionsService);
  }
}
