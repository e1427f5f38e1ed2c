/*
 * Binds a form field to an EosTextInputLayout, where the edit text's content is the field value.
 * Each edit is pushed to the base delegate through notifyValueChanged. Focus changes are reported
 * and raise the soft keyboard. Enabled state, validation errors and a password-strength attribute
 * reach the layout through the BaseFieldDelegate hooks. The delegate registers itself as text
 * watcher and focus listener in its constructor, so it stays attached to the edit text for as long
 * as the edit text keeps those listeners.
 */
package de.rendavia.ui.share.widget.delegate;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;

import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.form.validation.ValidationResult;
import de.rendavia.core.model.form.value.FieldValue;
import de.rendavia.core.text.TextManager;
import de.rendavia.ui.share.form.api.attribute.FieldAttribute;
import de.rendavia.ui.share.form.attribute.PasswordStrengthAttribute;
import de.rendavia.ui.share.form.fields.BaseFieldDelegate;
import de.rendavia.ui.share.utils.SoftInputUtils;
import de.rendavia.ui.share.widget.textinput.EosTextInputLayout;

public class EosTextInputLayoutFieldDelegate extends BaseFieldDelegate
        implements TextWatcher, View.OnFocusChangeListener {

    private final EosTextInputLayout mLayout;
    private final TextManager mTextManager;

    public EosTextInputLayoutFieldDelegate(@NonNull final FieldIdent ident,
                                           @NonNull final EosTextInputLayout layout,
                                           @NonNull final TextManager textManager) {
        super(ident);
        mLayout = layout;
        mTextManager = textManager;

        // Because this watcher is registered, setValue's setText also ends in afterTextChanged, so
        // values set in code are reported as changes just like typed ones.
        layout.getEditText().addTextChangedListener(this);
        // setOnFocusChangeListener replaces any focus listener previously set on this edit text.
        layout.getEditText().setOnFocusChangeListener(this);
    }

    @Override
    public View getFocusView() {
        // The focus target is the whole layout, not its inner edit text.
        return mLayout;
    }

    @Override
    public FieldValue getValue() {
        return FieldValue.of(mLayout.getEditText().getText().toString());
    }

    @Override
    public void setValue(@NonNull final FieldValue value) {
        mLayout.getEditText().setText(value.getText());
    }

    @Override
    public boolean onUpdateAttribute(@NonNull final FieldAttribute attribute) {
        boolean changed = super.onUpdateAttribute(attribute);
        // The non-short-circuit | makes setPasswordStrength run even when the base class already
        // reported a change.
        return attribute instanceof PasswordStrengthAttribute
                ? (changed | setPasswordStrength(((PasswordStrengthAttribute) attribute).getStrength()))
                : changed;
    }

    @Override
    protected void onEnabledChanged(boolean enabled) {
        mLayout.setEnabled(enabled);
        mLayout.getEditText().setEnabled(enabled);
    }

    @Override
    protected void onErrorChanged(@NonNull final ValidationResult error) {
        mLayout.setErrorText(error.getMessage(mTextManager));
    }

    private boolean setPasswordStrength(int strength) {
        // Returns true only when the layout can show strength. Otherwise the attribute has no
        // visible effect here and adds nothing to the changed flag.
        if (mLayout.isPasswordStrengthSupported()) {
            mLayout.setPasswordStrength(strength);
            return true;
        }

        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // not implemented.
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // not implemented.
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Fires after every edit, including those from setValue.
        notifyValueChanged(FieldValue.of(s));
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        notifyFocusChanged(hasFocus);
        // The keyboard is shown only when focus is gained, but losing focus is still reported
        // above.
        if (hasFocus) {
            SoftInputUtils.showSoftInput(v);
        }
    }

}
