/*
 * Connects one EditText to the field-delegate base. The constructor registers the delegate as the
 * view's text watcher and focus listener, so each text change is reported as a value change and
 * each focus change as a focus event. Error and enabled attributes are applied straight to the
 * EditText, and error messages are resolved through the TextManager.
 */
package de.rendavia.ui.share.form.fields;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.form.validation.ValidationResult;
import de.rendavia.core.model.form.value.FieldValue;
import de.rendavia.core.text.TextManager;
import de.rendavia.ui.share.form.api.attribute.FieldAttribute;
import de.rendavia.ui.share.form.attribute.PasswordStrengthAttribute;

public class EditTextFieldDelegate extends BaseFieldDelegate implements TextWatcher, View.OnFocusChangeListener {
    private final EditText mEditText;
    private final TextManager mTextManager;

    public EditTextFieldDelegate(FieldIdent id, EditText view, TextManager textManager) {
        super(id);

        mEditText = view;
        mTextManager = textManager;
        // Because the watcher is registered here, setValue's setText also triggers
        // afterTextChanged and therefore sends a value-changed notification.
        mEditText.addTextChangedListener(this);
        mEditText.setOnFocusChangeListener(this);
    }

    @Override
    public View getFocusView() {
        return mEditText;
    }

    @Override
    protected boolean onUpdateAttribute(FieldAttribute attribute) {
        // The base handling runs first, so error, enabled and focus-error attributes keep their
        // effect here.
        boolean result = super.onUpdateAttribute(attribute);

        if (attribute instanceof PasswordStrengthAttribute) {
            // PasswordStrengthAttribute is accepted but not handled by this implementation.
            result = true;
        }

        return result;
    }

    @Override
    protected void onEnabledChanged(boolean enabled) {
        mEditText.setEnabled(enabled);
    }

    @Override
    protected void onErrorChanged(ValidationResult result) {
        // The validation result produces its message text through the TextManager, and the
        // EditText displays that text as its error.
        mEditText.setError(result.getMessage(mTextManager));
    }

    @Override
    public FieldValue getValue() {
        // Copies the current text into a String, so later edits do not change the returned value.
        return FieldValue.of(mEditText.getText().toString());
    }

    @Override
    public void setValue(FieldValue value) {
        mEditText.setText(value.getText());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // we don't care
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // we don't care
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every change, whether the user typed it or it was set in code.
        notifyValueChanged(FieldValue.of(s));
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        notifyFocusChanged(hasFocus);
    }
}
