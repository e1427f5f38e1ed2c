/*
 * Both the no-argument and the cause-only constructors fall back to DEFAULT_MESSAGE.
 */
package de.rendavia.core.exception;

/**
 * Thrown for functionality that is not implemented yet.
 */
public class NotImplementedYetException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private static final String DEFAULT_MESSAGE = "Not implemented yet.";

    public NotImplementedYetException() {
        super(DEFAULT_MESSAGE);
    }

    public NotImplementedYetException(String message) {
        super(message);
    }

    public NotImplementedYetException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Keeps DEFAULT_MESSAGE rather than the cause-derived message Throwable(cause) would set.
     */
    public NotImplementedYetException(Throwable cause) {
        super(DEFAULT_MESSAGE, cause);
    }

}
