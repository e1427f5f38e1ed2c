/*
 * Binds a CheckBox to a form field as an integer value, where checked means 1 and unchecked means
 * 0. The constructor registers the delegate as the box's change listener, so every change of
 * checked state is forwarded through notifyValueChanged, whether it comes from a tap or from
 * setValue. Validation results toggle an error label and swap the frame's background drawable
 * between a normal and an error variant.
 */
package de.rendavia.ui.share.widget.delegate;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.form.validation.ValidationResult;
import de.rendavia.core.model.form.value.FieldValue;
import de.rendavia.core.text.TextManager;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.share.form.fields.BaseFieldDelegate;

public class EosCheckboxDelegate extends BaseFieldDelegate implements CompoundButton.OnCheckedChangeListener {

    private final CheckBox mCheckBox;
    private final TextView mErrorLabel;
    private final ViewGroup mCheckboxFrame;

    private final TextManager mTextManager;

    public EosCheckboxDelegate(FieldIdent ident, CheckBox checkBox, TextView errorTextView, ViewGroup frame, TextManager textManager) {
        super(ident);
        mCheckBox = checkBox;
        mErrorLabel = errorTextView;
        mCheckboxFrame = frame;
        mTextManager = textManager;
        // Registering here means a setValue call that actually flips the box also ends up in
        // onCheckedChanged and notifies listeners.
        mCheckBox.setOnCheckedChangeListener(this);
    }

    @Override public View getFocusView() {
        return mCheckBox;
    }

    @Override public FieldValue getValue() {
        return FieldValue.of(mCheckBox.isChecked() ? 1 : 0);
    }

    @Override public void setValue(FieldValue value) {
        // Any nonzero int counts as checked, so 2 or -1 both check the box and only 0 unchecks it.
        mCheckBox.setChecked(value.getInt() != 0);
    }

    @Override protected void onEnabledChanged(boolean enabled) {
        mCheckBox.setEnabled(enabled);
    }

    /**
     * The label text is set even when there is no error; only the visibility and the frame
     * background depend on isError().
     */
    @Override protected void onErrorChanged(ValidationResult error) {
        mErrorLabel.setVisibility(error.isError() ? View.VISIBLE : View.GONE);
        mErrorLabel.setText(error.getMessage(mTextManager));

        mCheckboxFrame.setBackgroundResource(error.isError() ?
                R.drawable.ems_eos_gtc_accept_frame_background_error :
                R.drawable.ems_eos_gtc_accept_frame_background);
    }

    /**
     * Uses the same 1/0 encoding as getValue, so notified values and read values always agree.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        notifyValueChanged(FieldValue.of(isChecked ? 1 : 0));
    }

}
