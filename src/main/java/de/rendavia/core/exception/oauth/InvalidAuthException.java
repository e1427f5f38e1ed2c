/*
 * Unchecked exception forwarding message and cause to RuntimeException; it extends
 * RuntimeException directly, so a catch of AuthException does not handle it.
 */
package de.rendavia.core.exception.oauth;

public class InvalidAuthException extends RuntimeException
{

    public InvalidAuthException()
    {
        super();
    }

    public InvalidAuthException(String message)
    {
        super(message);
    }

    public InvalidAuthException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public InvalidAuthException(Throwable cause)
    {
        super(cause);
    }

}
