/*
 * Unchecked exception that only forwards an optional message and cause to RuntimeException;
 * catching it also catches AuthExpiredException, which extends it.
 */
package de.rendavia.core.exception.oauth;

public class AuthException extends RuntimeException
{

    public AuthException()
    {
        super();
    }

    public AuthException(String message)
    {
        super(message);
    }

    public AuthException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public AuthException(Throwable cause)
    {
        super(cause);
    }

}
