/*
 * Immutable holder of a card number, expiry month and year, and verification code, compared by
 * value and built with a builder.
 */
package de.rendavia.core.model.payment;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@EqualsAndHashCode
@AllArgsConstructor
@Builder
public class CreditCardData {
    private final String mPan;
    private final int mExpireMonth;
    private final int mExpireYear;
    private final String mCvv;
}
