/*
 * Creates TransportOrderProcessImpl instances for OrderProcess.Factory from providers of each
 * dependency. All of them except the payment process manager are resolved on each create, while
 * that provider is passed through so it is resolved only when a payment interaction is looked up.
 * A null dependency or customer uid throws NullPointerException naming the argument index;
 * processId is passed without a check.
 */
package de.rendavia.core.orderprocess.transport;

import de.rendavia.core.form.ErrorResponseParser;
import de.rendavia.core.model.orderprocess.OrderStateDto;
import de.rendavia.core.order.OrderApi;
import de.rendavia.core.orderprocess.base.OrderProcess;
import de.rendavia.core.payment.process.PaymentProcess;
import de.rendavia.core.process.api.ProcessManager;
import de.rendavia.core.process.api.state.ProcessStateFactory;
import de.rendavia.core.sso.LoginManager;

import javax.inject.Inject;
import javax.inject.Provider;

public final class TransportOrderProcessImplFactory implements OrderProcess.Factory {

    private final Provider<ProcessStateFactory<OrderStateDto>> stateFactoryProvider;
    private final Provider<OrderApi> orderApiProvider;
    private final Provider<LoginManager> loginManagerProvider;
    private final Provider<ErrorResponseParser> errorResponseParserProvider;
    private final Provider<ProcessManager<PaymentProcess>> paymentProcessManagerProvider;

    @Inject
    public TransportOrderProcessImplFactory(
            Provider<ProcessStateFactory<OrderStateDto>> stateFactory,
            Provider<OrderApi> orderApi,
            Provider<LoginManager> loginManager,
            Provider<ErrorResponseParser> errorResponseParser,
            Provider<ProcessManager<PaymentProcess>> paymentProcessManager) {
      // The indexes 1 to 5 follow this constructor's parameter order, so a NullPointerException
      // message points to the missing provider.
      stateFactoryProvider = checkNotNull(stateFactory, 1);
      orderApiProvider = checkNotNull(orderApi, 2);
      loginManagerProvider = checkNotNull(loginManager, 3);
      errorResponseParserProvider = checkNotNull(errorResponseParser, 4);
      paymentProcessManagerProvider = checkNotNull(paymentProcessManager, 5);
    }

  @Override
  public TransportOrderProcessImpl create(String customerUid, String processId) {
      // These indexes follow the TransportOrderProcessImpl constructor: customerUid is 1, the
      // unchecked processId would be 2, and the state factory through the error parser are 3 to 6;
      // each create resolves the providers again.
      return new TransportOrderProcessImpl(
              checkNotNull(customerUid, 1),
              processId,
              checkNotNull(stateFactoryProvider.get(), 3),
              checkNotNull(orderApiProvider.get(), 4),
              checkNotNull(loginManagerProvider.get(), 5),
              checkNotNull(errorResponseParserProvider.get(), 6),
              paymentProcessManagerProvider);
  }

  /**
   * Returns the reference unchanged when it is non-null, so it can wrap arguments inline.
   */
  private static <T> T checkNotNull(T reference, int argumentIndex) {
      if (reference == null) {
        throw new NullPointerException(
            "@AutoFactory method argument is null but is not marked @Nullable. Argument index: "
                + argumentIndex);
      }
      return reference;
    }
}
