/*
 * Unchecked exception for operations that need a logged-in session, with the four standard
 * RuntimeException constructors.
 */
package de.rendavia.core.exception;

public class NotLoggedInException extends RuntimeException {

    private static final long serialVersionUID = 2690236054402225164L;

    /**
     * Leaves the message null.
     */
    public NotLoggedInException() {
    }

    public NotLoggedInException(String message) {
        super(message);
    }

    public NotLoggedInException(String message, Throwable cause) {
        super(message, cause);
    }

    public NotLoggedInException(Throwable cause) {
        super(cause);
    }

}
