/*
 * Contract for checking one value and returning its ValidationResult.
 */
package de.rendavia.core.form.validation;

import de.rendavia.core.model.form.validation.ValidationResult;

@Deprecated
public interface Linter<T> {

	/**
	 * Lints single value
	 */
	@Deprecated
	ValidationResult lint(T value);
}
