/*
 * Shared string keys for token payments: the method name, a currency code and a property key for
 * the quantity.
 */
package de.rendavia.core.payment.process;

public class TokenPaymentConstants {

    public static final String METHOD = "TOKEN";
    public static final String CURRENCY = "_ems_Tokens";
    public static final String PROPERTY_TOKEN_QUANTITY = "token_quantity";
}
