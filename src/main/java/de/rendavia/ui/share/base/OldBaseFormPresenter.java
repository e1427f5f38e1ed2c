/*
 * Lints form fields against per-field linters and writes each outcome into the FormManager as an
 * ErrorAttribute. A value change lints softly and shows a new error only on a field that already
 * shows one. Losing focus or checking all fields lints intentionally and always shows errors. A
 * passing value always clears the field's error, and a field without a registered linter counts as
 * valid.
 */
package de.rendavia.ui.share.base;

import de.rendavia.core.form.validation.AlwaysValidLinter;
import de.rendavia.core.form.validation.Linter;
import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.form.validation.ValidationResult;
import de.rendavia.core.model.form.validation.ValidationSuccess;
import de.rendavia.core.model.form.value.FieldValue;
import de.rendavia.ui.share.form.api.FormEventListener;
import de.rendavia.ui.share.form.api.FormManager;
import de.rendavia.ui.share.form.attribute.ErrorAttribute;
import de.rendavia.ui.share.lifecycle.LifecycleManager;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

@Deprecated
public abstract class OldBaseFormPresenter<VIEW extends FormManagerView> extends
    BasePresenter<VIEW> implements FormEventListener {

    private final Map<FieldIdent, Linter<FieldValue>> mLinters = new HashMap<>();

    @SuppressWarnings("unchecked")
    @Override
    @Inject
    public void registerLifecycle(LifecycleManager manager) {
        super.registerLifecycle(manager);
    }

    @Override
    public void onFieldValueChanged(FieldIdent fieldIdent, FieldValue fieldValue) {
        lintField(fieldIdent, fieldValue, false);
    }

    @Override
    public void onFieldFocusChanged(FieldIdent fieldIdent, boolean focused) {
        // Only losing focus triggers a check, and only while a view is attached, since the form
        // manager comes from the view.
        if (!focused && getView() != null) {
            lintField(fieldIdent, getFormManager().getValue(fieldIdent), true);
        }
    }

    protected boolean lintAllFields(Map<FieldIdent, FieldValue> values) {
        boolean valid = true;
        for (Map.Entry<FieldIdent, FieldValue> entry : values.entrySet()) {
            // &= does not short-circuit, so every field is linted and marked even after one fails.
            // An empty map returns true.
            valid &= lintField(entry.getKey(), entry.getValue(), true);
        }
        return valid;
    }

    /**
     * Example: a half-typed value fails with isIntentional false and stays unmarked unless the
     * field already shows an error. On blur, the same value gets its error shown, and a later
     * valid value clears it.
     */
    private boolean lintField(FieldIdent fieldIdent, FieldValue fieldValue, boolean isIntentional) {
        ValidationResult validationResult = getLinter(fieldIdent).lint(fieldValue);
        if (getView() != null) {
            if (validationResult.isError()) {
                if (isIntentional || fieldHasError(getFormManager(), fieldIdent)) {
                    setFieldError(fieldIdent, validationResult);
                }
            } else {
                setFieldError(fieldIdent, ValidationSuccess.INSTANCE);
            }
        }
        // Validity is returned even without a view, in which case no attribute is written.
        return !validationResult.isError();
    }

    protected void setFieldError(FieldIdent fieldIdent, ValidationResult validationResult) {
        getFormManager().updateAttribute(fieldIdent, new ErrorAttribute(validationResult));
    }

    /**
     * Needs an attached view. The callers above check getView() first.
     */
    public FormManager getFormManager() {
        return getView().getFormManager();
    }

    private Linter<FieldValue> getLinter(FieldIdent fieldIdent) {
        Linter<FieldValue> linter = mLinters.get(fieldIdent);
        return linter == null ? AlwaysValidLinter.getInstance() : linter;
    }

    /**
     * Replaces any linter already set for that field.
     */
    protected void setLinter(FieldIdent fieldIdent, Linter<FieldValue> linter) {
        mLinters.put(fieldIdent, linter);
    }

    private boolean fieldHasError(FormManager formManager, FieldIdent ident) {
        ErrorAttribute attribute = formManager.getAttribute(ident, ErrorAttribute.class);
        return attribute != null && attribute.hasError();
    }

}
