/*
 * Dagger factory that builds DeletePaymentProcessFactory from three providers. The graph calls
 * create once with its providers, then get, which forwards them to provideInstance and so builds a
 * new DeletePaymentProcessFactory on each call. newDeletePaymentProcessFactory builds one directly
 * from given providers without keeping a factory object.
 */
package de.rendavia.core.payment.delete;

import dagger.internal.Factory;

import de.rendavia.core.model.payment.base.PaymentProcessDto;
import de.rendavia.core.payment.base.PaymentApi;
import de.rendavia.core.process.api.state.ProcessStateFactory;
import de.rendavia.core.sso.LoginManager;

import javax.inject.Provider;

public final class DeletePaymentProcessFactory_Factory implements Factory<DeletePaymentProcessFactory> {
  private final Provider<ProcessStateFactory<PaymentProcessDto>> stateFactoryProvider;

  private final Provider<LoginManager> loginManagerProvider;

  private final Provider<PaymentApi> paymentApiProvider;

  /**
   * The providers are stored without null checks; a null one only fails later, inside the
   * DeletePaymentProcessFactory constructor, which checks each of them.
   */
  public DeletePaymentProcessFactory_Factory(
      Provider<ProcessStateFactory<PaymentProcessDto>> stateFactoryProvider,
      Provider<LoginManager> loginManagerProvider, Provider<PaymentApi> paymentApiProvider) {
    this.stateFactoryProvider = stateFactoryProvider;
    this.loginManagerProvider = loginManagerProvider;
    this.paymentApiProvider = paymentApiProvider;
  }

  @Override
  public DeletePaymentProcessFactory get() {
    return provideInstance(stateFactoryProvider, loginManagerProvider, paymentApiProvider);
  }

  /**
   * Static so generated code can build the instance without first creating this factory.
   */
  public static DeletePaymentProcessFactory provideInstance(
      Provider<ProcessStateFactory<PaymentProcessDto>> stateFactoryProvider,
      Provider<LoginManager> loginManagerProvider, Provider<PaymentApi> paymentApiProvider) {
    return new DeletePaymentProcessFactory(stateFactoryProvider, loginManagerProvider, paymentApiProvider);
  }

  /**
   * Returns a new factory object on each call, unlike factories that keep a shared instance.
   */
  public static DeletePaymentProcessFactory_Factory create(
      Provider<ProcessStateFactory<PaymentProcessDto>> stateFactoryProvider,
      Provider<LoginManager> loginManagerProvider, Provider<PaymentApi> paymentApiProvider) {
    return new DeletePaymentProcessFactory_Factory(stateFactoryProvider, loginManagerProvider, paymentApiProvider);
  }

  /**
   * Same result as provideInstance.
   */
  public static DeletePaymentProcessFactory newDeletePaymentProcessFactory(
      Provider<ProcessStateFactory<PaymentProcessDto>> stateFactoryProvider,
      Provider<LoginManager> loginManagerProvider, Provider<PaymentApi> paymentApiProvider) {
    return new DeletePaymentProcessFactory(stateFactoryProvider, loginManagerProvider, paymentApiProvider);
  }
}
