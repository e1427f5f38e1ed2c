package de.rendavia.ui.share.form.validation.validators;

import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.form.validation.ValidationError;
import de.rendavia.core.model.form.validation.ValidationResult;
import de.rendavia.core.model.form.validation.ValidationSuccess;
import de.rendavia.core.model.form.value.FieldValue;

/**
 * A {@link SingleFieldValidator} implementation that simply checks if the field's value is empty or not.
 *
 * Upon success, a {@link ValidationSuccess} is produced. Otherwise the configured {@link ValidationError} is used.
 */
public final class RequiredValidator extends SingleFieldValidator {

    /**
     * The error to use if the field is empty.
     */
    private final ValidationError mError;

    /**
     * Instantiates a new Required validator.
     *
     * @param field the field
     * @param error the error
     */
    public RequiredValidator(final FieldIdent field, final ValidationError error) {
        // The field is kept in an immutable one-element list by the base class.
        super(field);
        mError = error;
    }

    /**
     * The same configured error instance is returned for every empty value.
     */
    @Override
    public ValidationResult validate(final FieldIdent field, final FieldValue value) {
        //noinspection SimplifiableIfStatement
        if (value.isEmpty()) {
            return mError;
        } else {
            return ValidationSuccess.INSTANCE;
        }
    }
}
