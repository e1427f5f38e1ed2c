/*
 * Binds one SEPA form field to an EditText and an error TextView, and reports edits to the base
 * delegate as FieldValues. The constructor picks the text listener by field type. IBAN fields send
 * edits through IbanFormattingTextWatcher, which regroups the text into space-separated blocks of
 * four before calling back. Other fields report the raw text after each change. getValue strips
 * whitespace for IBAN fields, and validation results appear as their message written into the
 * error view.
 */
package de.rendavia.ui.sepaconfig.delegate;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.form.validation.ValidationResult;
import de.rendavia.core.model.form.value.FieldValue;
import de.rendavia.core.text.TextManager;
import de.rendavia.ui.share.form.fields.BaseFieldDelegate;

/**
 * SEPA field delegate that supports normal editText functionality and IBAN formatted editText
 * fields.
 */
public class EosSepaFieldDelegate extends BaseFieldDelegate {

    /**
     * Field type codes checked by the constructor and getValue; any value other than FIELD_IBAN is
     * handled as a normal field.
     */
    public static final int FIELD_NORMAL = 0;
    public static final int FIELD_IBAN = 1;

    private final EditText mEditText;
    private final TextView mErrorView;
    private final TextManager mTextManager;
    private final int mFieldType;

    /**
     * Creates a new instance of {@link EosSepaFieldDelegate}.
     *
     * @param ident Field ident.
     * @param editText The editText that belongs to this field.
     * @param errorView Error text view.
     * @param fieldType Field type.
     * @param textManager Text manager for error messages.
     */
    public EosSepaFieldDelegate(final FieldIdent ident, final EditText editText, final TextView errorView, final int fieldType, final TextManager textManager) {
        super(ident);
        mEditText = editText;
        mErrorView = errorView;
        mTextManager = textManager;
        mFieldType = fieldType;

        // The listener is attached only here and mFieldType is final, so the type given at
        // construction fixes formatting for the delegate's whole life.
        if (fieldType == FIELD_IBAN) {
            editText.addTextChangedListener(new IbanFormattingTextWatcher(editText, s -> notifyValueChanged(FieldValue.of(s))));
        } else {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                    // no OP
                }

                @Override
                public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                    // no OP
                }

                @Override
                public void afterTextChanged(final Editable s) {
                    notifyValueChanged(FieldValue.of(s.toString()));
                }
            });
        }
    }

    @Override
    public View getFocusView() {
        return mEditText;
    }

    @Override
    public FieldValue getValue() {
        final String editTextValue = mEditText.getText().toString();

        // For IBAN fields every whitespace run is removed, so a displayed "DE12 3456 7" is
        // returned as "DE1234567".
        return FieldValue.of(mFieldType == FIELD_IBAN ? editTextValue.replaceAll("\\s+", "") : editTextValue);
    }

    @Override
    public void setValue(FieldValue value) {
        // setText fires the attached TextWatcher, so values set here are formatted and reported
        // the same way as typed ones.
        mEditText.setText(value.getText());
    }

    @Override
    protected void onEnabledChanged(boolean enabled) {
        mEditText.setEnabled(enabled);
    }

    @Override
    protected void onErrorChanged(ValidationResult result) {
        mErrorView.setText(result.getMessage(mTextManager));
    }

}
