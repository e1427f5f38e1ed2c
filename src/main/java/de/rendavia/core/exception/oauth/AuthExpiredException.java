/*
 * Unchecked exception extending AuthException, so a catch of AuthException also handles it; each
 * constructor forwards its message and cause unchanged.
 */
package de.rendavia.core.exception.oauth;

public class AuthExpiredException extends AuthException
{

    public AuthExpiredException()
    {
        super();
    }

    public AuthExpiredException(String message)
    {
        super(message);
    }

    public AuthExpiredException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public AuthExpiredException(Throwable cause)
    {
        super(cause);
    }

}
