/*
 * Immutable holder of an account holder name, IBAN and BIC, compared by value and built with a
 * builder.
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
public class SepaData {
    private final String mName;
    private final String mIban;
    private final String mBic;
}
