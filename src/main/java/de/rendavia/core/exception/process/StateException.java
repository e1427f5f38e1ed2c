/*
 * Unchecked exception whose four constructors pass message and cause to RuntimeException; its
 * fixed serialVersionUID keeps the serialized form stable when the class changes.
 */
package de.rendavia.core.exception.process;

/**
 * Base exception class for state-based transactions.
 */
public class StateException extends RuntimeException
{

	private static final long serialVersionUID = -5900187368094719657L;

	public StateException()
	{
		super();
	}

	public StateException(String message)
	{
		super(message);
	}

	public StateException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public StateException(Throwable cause)
	{
		super(cause);
	}

}
