/*
 * Unchecked exception that BoundServiceLiveData puts into its error resource when the bound
 * service disconnects; its constructors mirror RuntimeException.
 */
package de.rendavia.core.share.utils.service;

public class ServiceLostException extends RuntimeException {

    public ServiceLostException() {
        super();
    }

    public ServiceLostException(String message) {
        super(message);
    }

    public ServiceLostException(String message, Throwable cause) {
        super(message, cause);
    }

    public ServiceLostException(Throwable cause) {
        super(cause);
    }
}
