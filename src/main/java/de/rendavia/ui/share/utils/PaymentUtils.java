/*
 * Appends a payment's type and identity text to an Editable as one smaller line.
 */
package de.rendavia.ui.share.utils;

import android.text.Editable;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import de.rendavia.common.SafeUtils;
import de.rendavia.core.model.paymentlist.PaymentInfoItem;

public class PaymentUtils {

    public static void appendPaymentText(Editable value, PaymentInfoItem payment) {
        final int start = value.length();

        // Both texts are checked through SafeUtils.safe before isEmpty.
        if (!SafeUtils.safe(payment.getTypeText()).isEmpty()) {
            value.append("\n");
            value.append(payment.getTypeText());
        }

        if (!SafeUtils.safe(payment.getIdentityText()).isEmpty()) {
            // Whether anything was appended after start decides the joiner. Type "Card" with
            // identity "1234" gives "\nCard, 1234", and identity alone gives "\n1234".
            if (value.length() > start) {
                value.append(", ");
            } else {
                value.append("\n");
            }

            value.append(payment.getIdentityText());
        }

        // The 0.7 size span covers only the appended part, including the newline. If nothing was
        // appended, no span is set.
        if (value.length() > start) {
            value.setSpan(new RelativeSizeSpan(0.7F), start, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private PaymentUtils() {
    }
}
