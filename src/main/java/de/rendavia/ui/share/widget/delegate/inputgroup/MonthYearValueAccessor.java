/*
 * Joins a month field and a year field into one "month/year" string and splits such a string back
 * into the two fields.
 */
package de.rendavia.ui.share.widget.delegate.inputgroup;

import android.widget.EditText;

import de.rendavia.core.model.form.value.FieldValue;

public class MonthYearValueAccessor implements EditTextGroupValueAccessor {

    @Override
    public FieldValue getValue(EditText[] editTexts) {
        String month = editTexts[0].getText().toString();
        String year = editTexts[1].getText().toString();

        // Only two empty fields give an empty value; a single empty field still yields a slash, so
        // month "03" with an empty year gives "03/".
        if (month.isEmpty() && year.isEmpty()) {
            return FieldValue.empty();
        }

        final StringBuilder sb = new StringBuilder();
        sb.append(month);
        sb.append("/");
        sb.append(year);

        return FieldValue.of(sb.toString());
    }

    @Override
    public void setValue(EditText[] editTexts, FieldValue fieldValue) {
        String text = fieldValue.getText().toString();
        // String.split drops trailing empty parts, so "03/" gives one part and clears the year,
        // while "/" gives no parts and clears both fields.
        String [] parts = text.split("/");
        if (parts.length == 0) {
            editTexts[0].setText("");
            editTexts[1].setText("");
        } else if (parts.length == 1) {
            editTexts[0].setText(parts[0]);
            editTexts[1].setText("");
        } else if (parts.length >= 2) {
            editTexts[0].setText(parts[0]);
            editTexts[1].setText(parts[1]);
        }
    }
}
