package de.rendavia.ui.share.form.validation;

import de.rendavia.core.model.form.FormValues;
import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.form.validation.ValidationError;
import de.rendavia.core.model.form.validation.ValidationResult;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.share.form.api.FormManager;
import de.rendavia.ui.share.form.validation.validators.AlwaysValidValidator;
import de.rendavia.ui.share.form.validation.validators.RequiredValidator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import lombok.Builder;
import lombok.EqualsAndHashCode;

/**
 * Validates form state.
 *
 * @ingroup Share-Validation
 */
public interface FormValidator
{
	/**
	 * @param values the form values to validate
	 *
	 * @return the validation result
	 */
	@NotNull
	Result validate(@NotNull FormValues values);

	/**
	 * @param values the form values context to validate
	 * @param field  the identifier of the field to fire validation for
	 *
	 * @return field validation result
	 */
	@NotNull
	Result validateField(@NotNull FormValues values, @NotNull FieldIdent field);

	/**
	 * Builds {@link FormValidator} instances
	 */
	interface Factory
	{
		/**
		 * Builds new form validator instance
		 *
		 * @param params the form validator parameters
		 *
		 * @return newly created instance
		 */
		@NotNull
		FormValidator create(@NotNull Parameters params);
	}

	/**
	 * @ingroup Share-Validation
	 */
	interface Result
	{
		/**
		 * @return true if the validated values are valid
		 */
		boolean isValid();

		/**
		 * @param formManager the manager of the form to apply the result to
		 */
		boolean applyEagerly(@NotNull FormManager formManager);

		/**
		 * @param formManager the manager of the form to apply the result to
		 */
		boolean applyLazily(@NotNull FormManager formManager);
	}

	/**
	 * Validates the values of one or more fields of a form.
	 */
	interface Validator
	{
		/**
		 * @return the fields this validator is registered for
		 */
		@NotNull
		Iterable<FieldIdent> getFields();

		/**
		 * Validates the value.
		 *
		 * @param values the definition of whole form
		 * @param result the validation result reporter
		 */
		void validate(@NotNull FormValues values, @NotNull FormValidationResultBuilder result);
	}

	/**
	 * Stores the result of validation
	 */
	interface FormValidationResultBuilder
	{
		/**
		 * Add field validation
		 *
		 * @param field  field to add
		 * @param result result of field validation
		 *
		 * @return the same instance back
		 */
		@NotNull
		FormValidationResultBuilder addFieldResult(@NotNull FieldIdent field, @NotNull ValidationResult result);
	}

	/**
	 * Describes {@link FormValidator} parameters
	 *
	 * @ingroup Share-Validation
	 */
	@EqualsAndHashCode
	class Parameters
	{
		/**
		 * Lombok builds equals and hashCode from this list, so two Parameters are equal only with
		 * the same validators in the same order.
		 */
		@NotNull
		private final List<Validator> mValidators;

		/**
		 * Lombok adds a static builder() method. Members already written in ParametersBuilder
		 * below are kept as written.
		 */
		@Builder
		public Parameters(@NotNull List<Validator> validators)
		{
			mValidators = validators;
		}

		@NotNull
		public List<Validator> getValidators()
		{
			return mValidators;
		}

		public static class ParametersBuilder
		{
			/**
			 * Null until the first validator is added. Every adding method creates it on demand.
			 */
			private ArrayList<Validator> validators;

			/**
			 * Makes given field required.
			 *
			 * @param field the field identifier
			 *
			 * @return the same builder retrofitted with a new {@link Validator}
			 */
			@NotNull
			public ParametersBuilder required(@NotNull FieldIdent field)
			{
				// A null message makes the overload below fall back to the default empty-field
				// message.
				return required(field, null);
			}

			/**
			 * Makes given field required, with a custom error message
			 *
			 * @param field         the field identifier
			 * @param emptyErrorMsg empty error message for display, if null then default message
			 *
			 * @return the same builder retrofitted with a new {@link Validator}
			 */
			@NotNull
			public ParametersBuilder required(@NotNull FieldIdent field, @Nullable ValidationError emptyErrorMsg)
			{
				if (emptyErrorMsg == null)
				{
					// The default applies to each required field separately whenever no message is
					// passed.
					emptyErrorMsg = ValidationError.resMessage(R.string.ems_field_error_empty);
				}
				return this.validator(new RequiredValidator(field, emptyErrorMsg));
			}

			/**
			 * @param field the field identifier
			 *
			 * @return the same builder retrofitted with a new {@link Validator}
			 */
			@NotNull
			public ParametersBuilder valid(@NotNull FieldIdent field)
			{
				return this.validator(new AlwaysValidValidator(field));
			}

			/**
			 * Adds a new {@link Validator}
			 *
			 * @param validator the validator to add
			 *
			 * @return the same builder retrofitted with a new {@link Validator}
			 */
			@NotNull
			public ParametersBuilder validator(@NotNull Validator validator)
			{
				if (validators == null)
				{
					validators = new ArrayList<>();
				}
				validators.add(validator);
				return this;
			}

			/**
			 * Adds new {@link Validator Validators}
			 *
			 * @param validators the validators to add
			 *
			 * @return the same builder retrofitted with a new {@link Validator Validators}
			 */
			@NotNull
			public ParametersBuilder validators(@NotNull Collection<? extends Validator> validators)
			{
				if (this.validators == null)
				{
					this.validators = new ArrayList<>();
				}
				this.validators.addAll(validators);
				return this;
			}

			/**
			 * Clears a list of validators
			 *
			 * @return the same builder
			 */
			@NotNull
			public ParametersBuilder clearValidators()
			{
				// Clears in place. Parameters built earlier keep their validators, because build()
				// never hands out this list.
				if (this.validators != null)
				{
					this.validators.clear();
				}
				return this;
			}

			@NotNull
			public Parameters build()
			{
				final List<Validator> list;
				// Example: 0 validators give the shared empty list, 1 gives a singleton, and 3
				// give an unmodifiable copy of all three. All three forms are immutable, and later
				// builder calls never change a built Parameters.
				switch (this.validators == null ? 0 : this.validators.size())
				{
					case 0:
						list = Collections.emptyList();
						break;
					case 1:
						list = Collections.singletonList(this.validators.get(0));
						break;
					default:
						list = Collections.unmodifiableList(new ArrayList<>(this.validators));
				}

				return new Parameters(list);
			}

			@Override
			public String toString()
			{
				return "FormValidator.Parameters.ParametersBuilder(validators=" + this.validators + ")";
			}
		}
	}
}
