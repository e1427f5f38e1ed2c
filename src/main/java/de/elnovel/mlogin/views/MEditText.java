/*
 * A labelled text field that pairs an inner TextInputEditText with an optional MValidator. Each
 * text change, including setText, first runs validate, which sets or clears the layout's error,
 * and then calls the listener with this field. isValid runs the same check without touching the
 * error. setValidator copies the validator's maximum length into a length filter on the input.
 */
package de.elnovel.mlogin.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.elnovel.mlogin.R;
import de.elnovel.mlogin.commons.MValidationResult;
import de.elnovel.mlogin.commons.MValidator;

/**
 * A labelled input field (its input is the child R.id.inputEdit) that checks its text with a
 * MValidator on every change, shows the validator's message as error and tells its listener.
 */
public class MEditText extends TextInputLayout {

    private final TextInputEditText input;
    private MValidator validator;
    private MEditTextListener listener;

    public MEditText(Context context) {
        this(context, null);
    }

    public MEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        input = new TextInputEditText(getContext());
        input.setId(R.id.inputEdit);
        addView(input);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Validation comes before the listener, so a listener calling isValid or reading
                // the error sees the state for the new text.
                validate();
                if (listener != null) {
                    listener.onTextChanged(MEditText.this);
                }
            }
        });
    }

    public Editable getText() {
        return input.getText();
    }

    public void setText(CharSequence text) {
        input.setText(text);
    }

    public CharSequence getLabel() {
        return getHint();
    }

    public void setLabel(CharSequence label) {
        setHint(label);
    }

    public MValidator getValidator() {
        return validator;
    }

    /**
     * The validator's maximum length also limits the input.
     */
    public void setValidator(MValidator validator) {
        // Setting a validator does not re-check the current text. The error updates only at the
        // next text change or an explicit validate call.
        this.validator = validator;
        // A null validator, or one without a maximum length, leaves any earlier length filter in
        // place.
        if (validator != null && validator.getMaxLength() != null) {
            setMaxLength(validator.getMaxLength());
        }
    }

    public void setMaxLength(int maxLength) {
        // Replaces every filter on the input with this single length filter; with 10, at most 10
        // characters can be entered.
        input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
    }

    public MEditTextListener getListener() {
        return listener;
    }

    public void setListener(MEditTextListener listener) {
        this.listener = listener;
    }

    public boolean isValid() {
        // With no validator, any text counts as valid.
        return validator == null || validator.getCheck().invoke(getText().toString()).getSuccess();
    }

    /**
     * Shows the validator's message as error, or clears it.
     */
    public void validate() {
        MValidationResult result = validator == null ? null : validator.getCheck().invoke(getText().toString());
        // The error is cleared when there is no validator, when the check succeeds, or when the
        // failed result carries string id 0, which gives no message to show.
        setError(result == null || result.getSuccess() || result.getStringId() == 0 ? null : getContext().getString(result.getStringId()));
    }
}
