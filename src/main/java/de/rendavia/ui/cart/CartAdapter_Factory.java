/*
 * Dagger factory that builds CartAdapter instances from providers for its four constructor
 * arguments. create stores the providers, and each get call pulls a value from every provider and
 * passes them to the constructor through provideInstance. newCartAdapter builds an adapter from
 * values the caller already holds.
 */
package de.rendavia.ui.cart;

import android.content.Context;

import dagger.internal.Factory;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class CartAdapter_Factory implements Factory<CartAdapter> {
  private final Provider<Context> contextProvider;

  private final Provider<ProductFormatter> productFormatterProvider;

  private final Provider<PaymentChoiceAdapter> paymentChoiceAdapterProvider;

  private final Provider<Executor> listDifferExecutorProvider;

  public CartAdapter_Factory(Provider<Context> contextProvider,
      Provider<ProductFormatter> productFormatterProvider,
      Provider<PaymentChoiceAdapter> paymentChoiceAdapterProvider,
      Provider<Executor> listDifferExecutorProvider) {
    this.contextProvider = contextProvider;
    this.productFormatterProvider = productFormatterProvider;
    this.paymentChoiceAdapterProvider = paymentChoiceAdapterProvider;
    this.listDifferExecutorProvider = listDifferExecutorProvider;
  }

  @Override
  public CartAdapter get() {
    // Nothing is cached here, so whether two adapters share arguments depends only on what the
    // providers return.
    return provideInstance(contextProvider, productFormatterProvider, paymentChoiceAdapterProvider, listDifferExecutorProvider);
  }

  public static CartAdapter provideInstance(Provider<Context> contextProvider,
      Provider<ProductFormatter> productFormatterProvider,
      Provider<PaymentChoiceAdapter> paymentChoiceAdapterProvider,
      Provider<Executor> listDifferExecutorProvider) {
    return new CartAdapter(contextProvider.get(), productFormatterProvider.get(), paymentChoiceAdapterProvider.get(), listDifferExecutorProvider.get());
  }

  public static CartAdapter_Factory create(Provider<Context> contextProvider,
      Provider<ProductFormatter> productFormatterProvider,
      Provider<PaymentChoiceAdapter> paymentChoiceAdapterProvider,
      Provider<Executor> listDifferExecutorProvider) {
    return new CartAdapter_Factory(contextProvider, productFormatterProvider, paymentChoiceAdapterProvider, listDifferExecutorProvider);
  }

  /**
   * The payment adapter arrives as Object and is cast, so anything other than a
   * PaymentChoiceAdapter throws ClassCastException at this call.
   */
  public static CartAdapter newCartAdapter(Context context, ProductFormatter productFormatter,
      Object paymentChoiceAdapter, Executor listDifferExecutor) {
    return new CartAdapter(context, productFormatter, (PaymentChoiceAdapter) paymentChoiceAdapter, listDifferExecutor);
  }
}
