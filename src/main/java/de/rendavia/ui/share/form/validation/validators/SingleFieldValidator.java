package de.rendavia.ui.share.form.validation.validators;

import de.rendavia.core.model.form.FormValues;
import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.form.validation.ValidationResult;
import de.rendavia.core.model.form.value.FieldValue;
import de.rendavia.ui.share.form.validation.FormValidator;

import java.util.Collections;
import java.util.List;

/**
 * Abstract base class to implement {@link de.rendavia.ui.share.form.validation.FormValidator.Validator} that only
 * handle single fields.
 *
 * Concrete implementations should only need to implement {@link #validate(FieldIdent, FieldValue)} and
 * take care of the yielded result.
 */
public abstract class SingleFieldValidator implements FormValidator.Validator {

    /**
     * Always holds exactly one field, so getFields and validate agree on which field is checked.
     */
    private final List<FieldIdent> mFields;

    /**
     * The field becomes the only entry in an immutable list.
     */
    public SingleFieldValidator(final FieldIdent field) {
        mFields = Collections.singletonList(field);
    }

    /**
     * Extract the field the validator is declared for and delegate the work to
     * {@link #validate(FieldIdent, FieldValue)}.
     *
     * @param values    all values
     * @param validator to report validation results to
     */
    @Override
    public final void validate(final FormValues values,
            final FormValidator.FormValidationResultBuilder validator) {
        // Looks up this validator's own value in the form, so subclasses never handle FormValues.
        final FieldIdent field = mFields.get(0);
        final ValidationResult result = validate(field, values.getValue(field));
        // The result is always filed under the declared field, whatever the subclass returns.
        validator.addFieldResult(field, result);
    }

    /**
     * Method to get the declared fields.
     *
     * @return the fields
     */
    @Override
    public final Iterable<FieldIdent> getFields() {
        // Callers cannot change this list because it is an immutable singleton.
        return mFields;
    }

    /**
     * Validate the given field and value and return a result.
     *
     * @param field the field
     * @param value the value
     * @return a validation result
     */
    protected abstract ValidationResult validate(FieldIdent field, FieldValue value);
}
