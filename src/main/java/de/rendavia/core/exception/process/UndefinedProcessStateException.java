/*
 * Unchecked exception whose constructors pass an optional message and cause to RuntimeException
 * unchanged; it declares no serialVersionUID and carries no extra state.
 */
package de.rendavia.core.exception.process;

public class UndefinedProcessStateException extends RuntimeException
{

	public UndefinedProcessStateException()
	{
		super();
	}

	public UndefinedProcessStateException(String message)
	{
		super(message);
	}

	public UndefinedProcessStateException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public UndefinedProcessStateException(Throwable cause)
	{
		super(cause);
	}

}
