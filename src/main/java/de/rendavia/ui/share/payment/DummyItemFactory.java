/*
 * Builds a placeholder payment list item from the payment's uid and method, with a fixed "Dummy"
 * label and the generic card icon, without reading any payment properties.
 */
package de.rendavia.ui.share.payment;

import de.rendavia.core.model.payment.base.PaymentData;
import de.rendavia.core.model.paymentlist.PaymentInfoItem;
import de.rendavia.core.payment.base.PaymentInfoItemFactory;

import javax.inject.Inject;

public class DummyItemFactory implements PaymentInfoItemFactory {

    @Inject
    DummyItemFactory() {
    }

    @Override
    public PaymentInfoItem createItem(PaymentData data) {
        return PaymentInfoItem.builder()
                .paymentId(data.getUid())
                .method(data.getMethod())
                .typeText("Dummy")
                .iconAssetIdent("icons/payment/cc.png")
                .build();
    }

}
