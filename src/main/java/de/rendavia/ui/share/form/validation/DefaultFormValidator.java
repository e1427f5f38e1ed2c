package de.rendavia.ui.share.form.validation;

import org.jetbrains.annotations.NotNull;

/**
 * Default factory for {@link FormValidator} implementation
 */
public class DefaultFormValidator
{
	/**
	 * Returns the default {@link FormValidator} implementation
	 *
	 * @param params new instance parameters
	 *
	 * @return the default {@link FormValidator} implementation
	 *
	 * @see FormValidatorImpl
	 */
	@NotNull
	public static FormValidator create(@NotNull FormValidator.Parameters params)
	{
		// Each call builds a new validator, so the per-field validator index is computed again
		// from the parameters' list.
		return new FormValidatorImpl(params);
	}
}
