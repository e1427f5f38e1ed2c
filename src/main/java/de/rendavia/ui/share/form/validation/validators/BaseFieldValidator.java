/*
 * Base for form validators that declare one or more fields but produce a single result, computed
 * from all form values and reported against the first declared field.
 */
package de.rendavia.ui.share.form.validation.validators;

import de.rendavia.core.model.form.FormValues;
import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.form.validation.ValidationResult;
import de.rendavia.ui.share.form.validation.FormValidator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseFieldValidator implements FormValidator.Validator {

    private final List<FieldIdent> mFields;

    /**
     * The field passed first is always element 0, which is the one validate reports to; without
     * extra fields an immutable singleton list is used instead of an ArrayList.
     */
    protected BaseFieldValidator(final FieldIdent field, final FieldIdent... additionalFields) {
        if (additionalFields.length > 0) {
            mFields = new ArrayList<>(additionalFields.length + 1);
            mFields.add(field);
            Collections.addAll(mFields, additionalFields);
        } else {
            mFields = Collections.singletonList(field);
        }
    }

    @Override
    public final void validate(final FormValues values,
            final FormValidator.FormValidationResultBuilder validator) {
        // Exactly one result is added per call, keyed to the first field, even when further fields
        // were declared.
        validator.addFieldResult(mFields.get(0), validate(values));
    }

    @Override
    public final Iterable<FieldIdent> getFields() {
        return mFields;
    }

    protected abstract ValidationResult validate(FormValues values);

}
