/*
 * Injectable FormValidator.Factory that creates a FormValidatorImpl for the given parameters and
 * throws NullPointerException if they are null.
 */
package de.rendavia.ui.share.form.validation;

import org.jetbrains.annotations.NotNull;

import javax.inject.Inject;

public final class FormValidatorImplFactory implements FormValidator.Factory
{
	@Inject
	public FormValidatorImplFactory()
	{
	}

	@Override
	public FormValidatorImpl create(FormValidator.Parameters parameters)
	{
		return new FormValidatorImpl(checkNotNull(parameters, 1));
	}

	@NotNull
	private static <T> T checkNotNull(T reference, int argumentIndex)
	{
		if (reference == null)
		{
			// The index is 1 because parameters is the first and only argument.
			throw new NullPointerException(
					"@AutoFactory method argument is null but is not marked @Nullable. Argument index: "
							+ argumentIndex);
		}
		return reference;
	}
}
