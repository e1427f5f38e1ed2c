/*
 * Unchecked exception carrying a UserInteraction that the catcher reads back through
 * getUserInteraction; the message embeds that object's toString, and a null argument is stored and
 * rendered as "null".
 */
package de.rendavia.core.exception.process;

import de.rendavia.core.payment.base.UserInteraction;

/**
 * Thrown when a state is reached that requires user interaction
 */
public class UserInteractionNeededException extends RuntimeException
{

	private final UserInteraction mUserInteraction;

	public UserInteractionNeededException(final UserInteraction pUserInteraction)
	{
		super("State requires user interaction: " + pUserInteraction);
		mUserInteraction = pUserInteraction;
	}

	public UserInteraction getUserInteraction()
	{
		return mUserInteraction;
	}

}
