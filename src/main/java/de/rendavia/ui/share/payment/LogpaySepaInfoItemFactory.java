/*
 * Builds a SEPA payment list item: the stored IBAN becomes the identity text and the account
 * holder becomes the description, with a fixed "SEPA" label and icon.
 */
package de.rendavia.ui.share.payment;

import de.rendavia.core.model.payment.base.PaymentData;
import de.rendavia.core.model.paymentlist.PaymentInfoItem;
import de.rendavia.core.payment.base.PaymentInfoItemFactory;

import javax.inject.Inject;

public class LogpaySepaInfoItemFactory implements PaymentInfoItemFactory {

    @Inject
    LogpaySepaInfoItemFactory() {
    }

    @Override
    public PaymentInfoItem createItem(PaymentData data) {
        return PaymentInfoItem.builder()
                .paymentId(data.getUid())
                .method(data.getMethod())
                .typeText("SEPA")
                .identityText(data.getProperties().get("com.ts.logpay.sepa.iban"))
                .description(data.getProperties().get("com.ts.logpay.sepa.holder"))
                .iconAssetIdent("icons/payment/sepa.png")
                .build();
    }

}
