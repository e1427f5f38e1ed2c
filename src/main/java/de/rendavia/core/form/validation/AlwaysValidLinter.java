package de.rendavia.core.form.validation;

import de.rendavia.core.model.form.validation.ValidationResult;
import de.rendavia.core.model.form.validation.ValidationSuccess;

/**
 * Linter that accepts every value
 */
@Deprecated
public final class AlwaysValidLinter<T> implements Linter<T> {

	/**
	 * One raw instance serves every T because lint ignores its argument and keeps no state.
	 */
	private static final AlwaysValidLinter INSTANCE = new AlwaysValidLinter<>();

	public static <T> Linter<T> getInstance() {
		//noinspection unchecked
		return INSTANCE;
	}

	/**
	 * private constructor to disallow creating of instances
	 */
	private AlwaysValidLinter() {
	}

	@Override
	public ValidationResult lint(final T value) {
		// Succeeds for any value, including null.
		return ValidationSuccess.INSTANCE;
	}
}
