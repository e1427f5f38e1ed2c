/*
 * Unchecked exception signalling a canceled operation, with the four standard RuntimeException
 * constructors.
 */
package de.rendavia.core.exception;

public class CanceledException extends RuntimeException {

    /**
     * A fixed serial ID keeps serialized instances compatible across builds that keep this value.
     */
    private static final long serialVersionUID = -3100126789380237143L;

    public CanceledException() {
    }

    public CanceledException(String message) {
        super(message);
    }

    public CanceledException(String message, Throwable cause) {
        super(message, cause);
    }

    public CanceledException(Throwable cause) {
        super(cause);
    }

}
