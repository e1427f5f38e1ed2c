/*
 * Checks form values by running validators taken from the parameters, either all of them or only
 * those registered for one field. The constructor builds an index from each field to the
 * validators that report it, and validateField uses this index. Each run creates a new result
 * builder, passes it to the chosen validators in order, then builds the result, so runs share no
 * state.
 */
package de.rendavia.ui.share.form.validation;

import de.rendavia.core.model.form.FormValues;
import de.rendavia.core.model.form.ident.FieldIdent;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormValidatorImpl implements FormValidator
{
	@NotNull
	private final Parameters mParameters;

	@NotNull
	private final Map<FieldIdent, List<Validator>> mValidatorsByField;

	/**
	 * A validator goes into the list of each field its getFields yields, so a validator covering
	 * two fields sits in both lists, and each list keeps the parameter order.
	 */
	private static Map<FieldIdent, List<Validator>> createValidatorMap(@NotNull List<Validator> validators)
	{
		Map<FieldIdent, List<Validator>> validatorsByField = new HashMap<>();
		for (Validator validator : validators)
		{
			for (FieldIdent field : validator.getFields())
			{
				List<Validator> fieldValidators = validatorsByField.get(field);
				if (fieldValidators == null)
				{
					fieldValidators = new ArrayList<>();
					validatorsByField.put(field, fieldValidators);
				}
				fieldValidators.add(validator);
			}
		}

		return validatorsByField;
	}

	public FormValidatorImpl(@NotNull Parameters parameters)
	{
		mParameters = parameters;
		// The index is built once here, from the fields the validators report at construction.
		mValidatorsByField = createValidatorMap(mParameters.getValidators());
	}

	@NotNull
	@Override
	public Result validate(@NotNull FormValues values)
	{
		// Each validator runs once here, even when it covers several fields.
		return runValidators(values, mParameters.getValidators());
	}

	@NotNull
	@Override
	public Result validateField(@NotNull FormValues values, @NotNull FieldIdent field)
	{
		List<Validator> fieldValidators = mValidatorsByField.get(field);
		if (fieldValidators == null)
		{
			// No registered validators
			return FormValidationResult.Companion.empty();
		}

		// A validator found here still reports results for all of its own fields, not only this
		// one.
		return runValidators(values, fieldValidators);
	}

	private FormValidationResult runValidators(@NotNull FormValues values, @NotNull List<Validator> validators)
	{
		FormValidationResultBuilderAdapter builder = new FormValidationResultBuilderAdapter();
		for (Validator validator : validators)
		{
			validator.validate(values, builder);
		}
		return builder.build();
	}
}
