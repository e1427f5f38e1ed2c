/*
 * Unchecked exception that keeps the failure state string it was built with and puts it in the
 * message, so "X" gives "reached failure state X".
 */
package de.rendavia.core.exception.process;

/**
 * Thrown when a failure state is reached
 */
public class FailureStateException extends RuntimeException
{

	private static final long serialVersionUID = 1L;

	private final String mFailureState;

	public FailureStateException(final String pFailureState)
	{
		super("reached failure state " + pFailureState);
		mFailureState = pFailureState;
	}

	public String getFailureState()
	{
		return mFailureState;
	}

}
