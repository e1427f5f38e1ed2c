/*
 * Holds the method identifier string for the dummy payment method.
 */
package de.rendavia.core.payment.dummy;

public class DummyPaymentConstants {
    public static final String METHOD = "DUMMY";
}
