/*
 * Maps a three-field date input to one FieldValue and back: getValue trims the day, month and year
 * fields and joins them through DateFieldValueHelper.create, and setValue splits the stored string
 * into the fields.
 */
package de.rendavia.ui.share.widget.delegate.inputgroup;

import android.widget.EditText;

import de.rendavia.core.model.form.value.FieldValue;
import de.rendavia.core.share.utils.DateFieldValueHelper;

public class DayMonthYearValueAccessor implements EditTextGroupValueAccessor {

    @Override
    public FieldValue getValue(EditText[] editTexts) {
        String day = editTexts[0].getText().toString().trim();
        String month = editTexts[1].getText().toString().trim();
        String year = editTexts[2].getText().toString().trim();

        return FieldValue.of(DateFieldValueHelper.create(year, month, day));
    }

    @Override
    public void setValue(EditText[] editTexts, FieldValue fieldValue) {
        // The split result is read in reverse: index 2 fills the first field and index 0 fills the
        // third.
        String[] arrayForDate = DateFieldValueHelper.split(fieldValue.getString());
        editTexts[0].setText(arrayForDate[2]);
        editTexts[1].setText(arrayForDate[1]);
        editTexts[2].setText(arrayForDate[0]);
    }
}
