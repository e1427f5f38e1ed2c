/*
 * Builds PaymentListAdapter instances for injection. get and provideInstance pass on the
 * AssetImageHelper provider itself rather than a resolved helper, so a helper is only requested
 * when a holder is created. create wraps a provider in a reusable factory, and
 * newPaymentListAdapter builds an adapter straight from a provider.
 */
package de.rendavia.ui.paymentlist;

import dagger.internal.Factory;

import de.rendavia.ui.share.widget.assetimage.AssetImageHelper;

import javax.inject.Provider;

public final class PaymentListAdapter_Factory implements Factory<PaymentListAdapter> {
  private final Provider<AssetImageHelper> assetImageHelperProvider;

  public PaymentListAdapter_Factory(Provider<AssetImageHelper> assetImageHelperProvider) {
    this.assetImageHelperProvider = assetImageHelperProvider;
  }

  @Override
  public PaymentListAdapter get() {
    return provideInstance(assetImageHelperProvider);
  }

  public static PaymentListAdapter provideInstance(
      Provider<AssetImageHelper> assetImageHelperProvider) {
    return new PaymentListAdapter(assetImageHelperProvider);
  }

  public static PaymentListAdapter_Factory create(
      Provider<AssetImageHelper> assetImageHelperProvider) {
    return new PaymentListAdapter_Factory(assetImageHelperProvider);
  }

  public static PaymentListAdapter newPaymentListAdapter(
      Provider<AssetImageHelper> assetImageHelperProvider) {
    return new PaymentListAdapter(assetImageHelperProvider);
  }
}
