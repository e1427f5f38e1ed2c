package de.rendavia.core.payment.base;

/**
 * Payment related constants.
 */
public class PaymentConstants {
    /** Default namespace value for payment api calls. */
    public static final String NAMESPACE_DEFAULT = "DEFAULT";
    /** Field reference prefix indicating a customer value. */
    public static final String FIELD_REF_PREFIX_CUSTOMER = "customer.";
    /** Custom property identifying the payment id this process belongs to. */
    public static final String PROPERTY_PAYMENT_ID = "com.ts.payment.data.uid";

    /**
     * Create a combined identifier for payment method and target.
     *
     * @param paymentMethod The payment method.
     * @param target        The target method.
     * @return The internal method.
     */
    public static String internalMethod(final String paymentMethod, final String target) {
        // A null method gives null rather than "null.<target>". The target is not checked, so
        // ("CARD", "PAYMENT") gives "CARD.PAYMENT" and a null target gives "CARD.null".
        if (paymentMethod == null) {
            return null;
        }
        return paymentMethod + "." + target;
    }

    /**
     * Return the payment method from the combined internal identifier.
     *
     * @param internalMethod The internal method.
     * @return The payment method.
     * @see #internalMethod(String, String)
     */
    public static String paymentMethodFromInternal(final String internalMethod) {
        // Only the part before the first dot is returned, so "CARD.PAYMENT" gives "CARD". The
        // round trip with internalMethod holds only for method names without a dot. A string with
        // no dot throws.
        final int index = internalMethod.indexOf('.');
        if (index < 0) {
            throw new IllegalArgumentException("internalMethod: " + internalMethod);
        }
        return internalMethod.substring(0, index);
    }

    /**
     * Possible payment process targets.
     */
    public static class Target {
        /** Payment target. */
        public static final String PAYMENT = "PAYMENT";
        /** Register target. */
        public static final String REGISTER = "REGISTER";
        /** Delete target. */
        public static final String DELETE = "DELETE";
    }
}
