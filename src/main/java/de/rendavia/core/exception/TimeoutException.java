/*
 * Unchecked timeout signal, distinct from the checked java.util.concurrent.TimeoutException; code
 * importing both must qualify one of them.
 */
package de.rendavia.core.exception;

public class TimeoutException extends RuntimeException {

    private static final long serialVersionUID = -706298228924319452L;

    public TimeoutException() {
    }

    public TimeoutException(String message) {
        super(message);
    }

    public TimeoutException(String message, Throwable cause) {
        super(message, cause);
    }

    public TimeoutException(Throwable cause) {
        super(cause);
    }

}
