/*
 * Contract for turning the texts of a group of EditTexts into one FieldValue and writing one back
 * into them.
 */
package de.rendavia.ui.share.widget.delegate.inputgroup;

import android.widget.EditText;

import de.rendavia.core.model.form.value.FieldValue;

public interface EditTextGroupValueAccessor {
    FieldValue getValue(EditText[] editTexts);
    void setValue(EditText[] editTexts, FieldValue fieldValue);
}
