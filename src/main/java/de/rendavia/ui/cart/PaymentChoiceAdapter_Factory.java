/*
 * Supplies PaymentChoiceAdapter instances through Dagger. Each route, get, provideInstance and
 * newPaymentChoiceAdapter, hands the adapter the AssetImageHelper Provider itself rather than a
 * resolved helper.
 */
package de.rendavia.ui.cart;

import dagger.internal.Factory;

import de.rendavia.ui.share.widget.assetimage.AssetImageHelper;

import javax.inject.Provider;

public final class PaymentChoiceAdapter_Factory implements Factory<PaymentChoiceAdapter> {
    private final Provider<AssetImageHelper> imageHelperProvider;

    public PaymentChoiceAdapter_Factory(Provider<AssetImageHelper> imageHelperProvider) {
        this.imageHelperProvider = imageHelperProvider;
    }

    public PaymentChoiceAdapter get() {
        return provideInstance(this.imageHelperProvider);
    }

    /**
     * Unlike the other factories here, no get() is called on the provider, so building the adapter
     * never resolves an AssetImageHelper.
     */
    public static PaymentChoiceAdapter provideInstance(Provider<AssetImageHelper> imageHelperProvider) {
        return new PaymentChoiceAdapter(imageHelperProvider);
    }

    public static PaymentChoiceAdapter_Factory create(Provider<AssetImageHelper> imageHelperProvider) {
        return new PaymentChoiceAdapter_Factory(imageHelperProvider);
    }

    public static PaymentChoiceAdapter newPaymentChoiceAdapter(Provider<AssetImageHelper> imageHelperProvider) {
        return new PaymentChoiceAdapter(imageHelperProvider);
    }
}
