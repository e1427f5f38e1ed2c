package de.rendavia.core.payment.logpaysepa;

// Constants for the LOGPAY_SEPA payment method
public class LogpaySepaConstants {

    // Payment process method identifier
    public static final String METHOD = "LOGPAY_SEPA";

    // State machine name for registration
    public static final String STATEMACHINE_REGISTER = "REGISTER";

    /**
     * Equals METHOD followed by an underscore. Keep the two in step if the method name changes.
     */
    public static final String ERROR_PREFIX = "LOGPAY_SEPA_";

    // Data keys
    public static final String KEY_HOLDER = "com.ts.logpay.sepa.holder";
    public static final String KEY_IBAN = "com.ts.logpay.sepa.iban";
    public static final String KEY_BIC = "com.ts.logpay.sepa.bic";
    public static final String KEY_PRENOTIFICATION = "com.ts.logpay.sepa.prenotification";
}
