/*
 * Binds a group of text input layouts to one form field. Edits in any field are combined by the
 * EditTextGroupValueAccessor and reported through notifyValueChanged, and focus across the fields
 * is reduced to one state for the group. Enabled state and validation errors go to every layout,
 * and the error message also goes to a shared TextView.
 */
package de.rendavia.ui.share.widget.delegate.inputgroup;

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
import de.rendavia.ui.share.widget.textinput.EosTextInputLayout;

public class EosTextInputGroupFieldDelegate extends BaseFieldDelegate implements TextWatcher, View.OnFocusChangeListener {

    private final TextManager mTextManager;
    private final EditTextGroupValueAccessor mAccessor;

    private final EosTextInputLayout[] mViews;
    private final TextView mErrorTextView;
    private final EditText[] mEditTexts;

    /**
     * Last focus state reported for the group as a whole, kept so the same state is not reported
     * twice.
     */
    private boolean mFocused;

    public EosTextInputGroupFieldDelegate(FieldIdent fieldIdent, TextView errorTextView,
                                      EditTextGroupValueAccessor valueAccessor, TextManager textManager,
                                      EosTextInputLayout... views) {
        super(fieldIdent);

        mAccessor = valueAccessor;
        mViews = views;
        mErrorTextView = errorTextView;
        mTextManager = textManager;

        // EditTexts keep the order the layouts were passed in, which is the index order the
        // accessor reads, such as day, month, year.
        mEditTexts = new EditText[views.length];
        for (int index = 0; index < views.length; index++) {
            EditText editText = views[index].getEditText();
            editText.addTextChangedListener(this);
            editText.setOnFocusChangeListener(this);
            mEditTexts[index] = editText;
        }
    }

    @Override
    public FieldValue getValue() {
        return mAccessor.getValue(mEditTexts);
    }

    @Override
    public void setValue(FieldValue fieldValue) {
        mAccessor.setValue(mEditTexts, fieldValue);
    }

    @Override
    public View getFocusView() {
        // Requires at least one layout; the first one stands for the whole group.
        return mViews[0];
    }

    @Override
    protected void onEnabledChanged(boolean enabled) {
        for (EosTextInputLayout view : mViews) {
            view.setEnabled(enabled);
            view.getEditText().setEnabled(enabled);
        }
    }

    @Override
    protected void onErrorChanged(ValidationResult validationResult) {
        mErrorTextView.setText(validationResult.getMessage(mTextManager));
        // INVISIBLE rather than GONE keeps the space of the error line, so the layout does not
        // shift when errors appear or clear.
        mErrorTextView.setVisibility(validationResult.isError() ? View.VISIBLE : View.INVISIBLE );
        for(EosTextInputLayout view : mViews) {
            view.setErrorText(validationResult.getMessage(mTextManager));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // do nothing
    }

    @Override
    public void afterTextChanged(Editable s) {
        notifyValueChanged(getValue());
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Each EditText reports its own focus change. A change is passed on only when it differs
        // from the last group state and agrees with whether any field now has focus. For example,
        // when focus moves from the first field to the second and the second already reports
        // focus, the loss in the first field is ignored and the group stays focused.
        if (hasFocus != mFocused) {
            if (hasFocus == isAnyViewFocused()) {
                mFocused = hasFocus;
                notifyFocusChanged(mFocused);
            }
        }
    }

    private boolean isAnyViewFocused() {
        for (EditText editText : mEditTexts) {
            if (editText.hasFocus()) {
                return true;
            }
        }
        return false;
    }
}
