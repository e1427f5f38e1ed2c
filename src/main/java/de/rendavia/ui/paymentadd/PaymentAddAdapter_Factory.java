/*
 * Builds PaymentAddAdapter instances for the dependency injection graph, passing each one the
 * AssetImageHelper provider the factory holds. get and provideInstance construct a new adapter on
 * every call. create only wraps the provider, and newPaymentAddAdapter builds an adapter from a
 * provider passed in directly.
 */
package de.rendavia.ui.paymentadd;

import dagger.internal.Factory;

import de.rendavia.ui.share.widget.assetimage.AssetImageHelper;

import javax.inject.Provider;

public final class PaymentAddAdapter_Factory implements Factory<PaymentAddAdapter> {
  private final Provider<AssetImageHelper> assetImageHelperProvider;

  public PaymentAddAdapter_Factory(Provider<AssetImageHelper> assetImageHelperProvider) {
    this.assetImageHelperProvider = assetImageHelperProvider;
  }

  @Override
  public PaymentAddAdapter get() {
    return provideInstance(assetImageHelperProvider);
  }

  public static PaymentAddAdapter provideInstance(
      Provider<AssetImageHelper> assetImageHelperProvider) {
    return new PaymentAddAdapter(assetImageHelperProvider);
  }

  public static PaymentAddAdapter_Factory create(
      Provider<AssetImageHelper> assetImageHelperProvider) {
    return new PaymentAddAdapter_Factory(assetImageHelperProvider);
  }

  public static PaymentAddAdapter newPaymentAddAdapter(
      Provider<AssetImageHelper> assetImageHelperProvider) {
    return new PaymentAddAdapter(assetImageHelperProvider);
  }
}
