/*
 * Unchecked exception with no fields of its own; each constructor passes its optional message and
 * cause straight through to RuntimeException.
 */
package de.rendavia.core.exception.product;

public class InvalidTicketException extends RuntimeException
{

	private static final long serialVersionUID = 1L;

	public InvalidTicketException()
	{
		super();
	}

	public InvalidTicketException(String message)
	{
		super(message);
	}

	public InvalidTicketException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public InvalidTicketException(Throwable cause)
	{
		super(cause);
	}

}
