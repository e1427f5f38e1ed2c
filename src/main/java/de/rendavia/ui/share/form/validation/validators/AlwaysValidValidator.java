package de.rendavia.ui.share.form.validation.validators;

import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.form.validation.ValidationResult;
import de.rendavia.core.model.form.validation.ValidationSuccess;
import de.rendavia.core.model.form.value.FieldValue;

/**
 * {@link SingleFieldValidator} implementation that always produces {@link ValidationSuccess}.
 */
public class AlwaysValidValidator extends SingleFieldValidator {

    /**
     * Instantiates a new Always valid validator.
     *
     * @param field the field
     */
    public AlwaysValidValidator(final FieldIdent field) {
        super(field);
    }

    /**
     * The value is ignored and the one shared success instance is returned each time.
     */
    @Override
    protected ValidationResult validate(final FieldIdent field, final FieldValue value) {
        return ValidationSuccess.INSTANCE;
    }
}
