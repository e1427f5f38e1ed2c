package de.rendavia.ui.share.form.validation;

import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.form.validation.ValidationResult;

import org.jetbrains.annotations.NotNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Package private trivial implementation of {@link FormValidator.FormValidationResultBuilder} aggregating field results
 */
class FormValidationResultBuilderAdapter implements FormValidator.FormValidationResultBuilder
{
	/**
	 * Set by any error result and never reset, even when that result is not the one stored for its
	 * field.
	 */
	private boolean mHasError = false;

	private final Map<FieldIdent, ValidationResult> mResults = new HashMap<>();

	@NotNull
	@Override
	public FormValidator.FormValidationResultBuilder addFieldResult
			(@NotNull FieldIdent field, @NotNull ValidationResult validationResult)
	{
		if (validationResult.isError())
		{
			mHasError = true;
		}

		// An error already stored for the field is kept;
		// a later result does not replace it.
		ValidationResult prevResult = mResults.put(field, validationResult);
		// Example: error E1 then valid V leaves E1 stored. Error E1 then error E2 also leaves E1,
		// so the first error for a field wins.
		if (prevResult != null && prevResult.isError())
		{
			mResults.put(field, prevResult);
		}

		return this;
	}

	@NotNull
	public FormValidationResult build()
	{
		// Locally run validators produce no unknown-reference errors, so this list is always
		// empty.
		return new FormValidationResult(mHasError, mResults, Collections.emptyList());
	}
}
