/*
 * Unchecked exception for failed requests with the usual four constructors; none adds fields or
 * behavior beyond RuntimeException.
 */
package de.rendavia.core.exception;

public class RequestFailedException extends RuntimeException {

    private static final long serialVersionUID = -9140577162651350321L;

    public RequestFailedException() {
        super();
    }

    public RequestFailedException(String detailMessage) {
        super(detailMessage);
    }

    public RequestFailedException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    /**
     * The message becomes cause.toString() when a cause is given, per Throwable.
     */
    public RequestFailedException(Throwable throwable) {
        super(throwable);
    }

}
