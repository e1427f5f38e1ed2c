/*
 * Unchecked exception carrying a SepaError code that tells callers which SEPA check failed; its
 * message is left null.
 */
package de.rendavia.core.exception;

public class CiboSepaException extends RuntimeException {

    private SepaError code;

    public CiboSepaException(SepaError code) {
        this.code = code;
    }

    public SepaError getCode() {
        return code;
    }

    public enum SepaError {
        WRONG_IBAN_CHECK_DIGIT,
        NO_CREDIT_SCORE,
        NO_CUSTOMER_ADDRESS,
        NO_CUSTOMER_DATA,
    }
}
