/*
 * Unchecked exception that only forwards an optional message and cause to RuntimeException;
 * neither it nor InvalidTicketException extends the other, so each needs its own catch.
 */
package de.rendavia.core.exception.product;

public class MissingTicketException extends RuntimeException
{

	private static final long serialVersionUID = 1L;

	public MissingTicketException()
	{
		super();
	}

	public MissingTicketException(String message)
	{
		super(message);
	}

	public MissingTicketException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public MissingTicketException(Throwable cause)
	{
		super(cause);
	}

}
