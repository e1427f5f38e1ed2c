/*
 * Unchecked exception whose four constructors hand message and cause to RuntimeException; it adds
 * no fields, so any detail about the unrecognised state travels only in the message.
 */
package de.rendavia.core.exception.process;

/**
 * Thrown if an unknown state was encountered.
 */
public class UnknownStateException extends RuntimeException
{

	private static final long serialVersionUID = 4292562890868101939L;

	public UnknownStateException()
	{
		super();
	}

	public UnknownStateException(String message)
	{
		super(message);
	}

	public UnknownStateException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public UnknownStateException(Throwable cause)
	{
		super(cause);
	}

}
