/*
 * A date field: a TextInputLayout holding a non-focusable edit text whose tap opens a
 * DatePickerDialog. The dialog starts on the stored date, or on today when none is set, and is
 * limited by minDate and maxDate when those are set. A picked day is turned into a Date through
 * DateUtil and passed to setDate. setDate stores the date, formats it into the field and notifies
 * the listener.
 */
package de.elnovel.mlogin.views;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import de.elnovel.mlogin.commons.DateUtil;

/**
 * A date field: a tap opens a date dialog between minDate and maxDate, the chosen date is shown
 * in the field and told to the listener.
 */
public class MDatePicker extends TextInputLayout {

    private final TextInputEditText input;

    private Date date;
    private Date minDate;
    private Date maxDate;
    private MDatePickerListener dateListener;

    public MDatePicker(Context context) {
        this(context, null);
    }

    public MDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        input = new TextInputEditText(getContext());
        // The field cannot be edited by typing, so its text comes only from setDate.
        input.setFocusable(false);
        input.setOnClickListener(v -> showPicker());
        addView(input);
    }

    private void showPicker() {
        // Holds the current time in the default time zone; it is the dialog's start day when no
        // date is set.
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        // The dialog's month is zero-based like Calendar.MONTH, so March arrives as 2 and is
        // handed to DateUtil as 2.
        DatePickerDialog dialog = new DatePickerDialog(getContext(),
            (view, year, month, dayOfMonth) -> setDate(DateUtil.INSTANCE.fromYearMonthDay(year, month, dayOfMonth)),
            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The bounds only restrict the dialog. setDate itself accepts any Date, including one
        // outside them.
        if (minDate != null) {
            dialog.getDatePicker().setMinDate(minDate.getTime());
        }
        if (maxDate != null) {
            dialog.getDatePicker().setMaxDate(maxDate.getTime());
        }
        dialog.show();
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
        // Formats in MEDIUM style for the default locale; a null date empties the field.
        input.setText(date == null ? "" : DateFormat.getDateInstance(DateFormat.MEDIUM).format(date));
        // The listener hears every assignment, including direct calls and null, not only picks
        // made in the dialog.
        if (dateListener != null) {
            dateListener.onDateSelected(date);
        }
    }

    public Date getMinDate() {
        return minDate;
    }

    /**
     * A new bound applies from the next dialog opened; the stored date is not checked against it.
     */
    public void setMinDate(Date minDate) {
        this.minDate = minDate;
    }

    public Date getMaxDate() {
        return maxDate;
    }

    public void setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
    }

    public void setListener(MDatePickerListener listener) {
        this.dateListener = listener;
    }
}
