/*
 * Makes typing a birthday across separate day, month and year fields easier. It pads single digits
 * that cannot begin a two-digit value, completes two-digit years to four digits, and moves focus
 * to the next field once a value is complete. Each field gets an InputEventTextWatcher, so these
 * rules run only after a single typed character. The shared mIsSmartInput flag is read on every
 * keystroke, so calling setSmartInput also changes listeners that are already installed.
 */
package de.rendavia.ui.share.utils;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import de.rendavia.common.time.TimeSource;
import de.rendavia.ui.share.textinput.InputEventTextWatcher;

import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.inject.Inject;

public class EditTextDateHelper {

    private final TimeSource mTimeSource;

    /**
     * Starts enabled. When false, every watcher returns without changing text or focus.
     */
    private Boolean mIsSmartInput = true;

    @Inject
    public EditTextDateHelper(TimeSource timeSource) {
        mTimeSource = timeSource;
    }

    public void setSmartInput(Boolean isSmartInput) {
        mIsSmartInput = isSmartInput;
    }

    public void setupBirthdayFieldFocus(final EditText edtDay, final EditText edtMonth, final EditText edtYear) {
        edtDay.addTextChangedListener(new InputEventTextWatcher() {

            @Override
            public void afterInsertSingle(Editable s) {
                if (!mIsSmartInput) {
                    return;
                }

                // No day has two digits that start with 4 to 9, so typing 5 becomes "05" and focus
                // moves on. Text that does not parse counts as 0 and is left alone.
                if (s.length() == 1 && parseInt(s, 0) >= 4) {
                    s.insert(0, "0");
                    focusNext(edtDay);
                } else if (s.length() >= 2) {
                    focusNext(edtDay);
                }
            }
        });
        edtMonth.addTextChangedListener(new InputEventTextWatcher() {

            @Override
            public void afterInsertSingle(Editable s) {
                if (!mIsSmartInput) {
                    return;
                }

                // No month has two digits that start with 2 to 9, so typing 3 becomes "03".
                if (s.length() == 1 && parseInt(s, 0) >= 2) {
                    s.insert(0, "0");
                    focusNext(edtMonth);
                } else if (s.length() >= 2) {
                    focusNext(edtMonth);
                }
            }
        });
        edtYear.addTextChangedListener(new InputEventTextWatcher() {

            @Override
            public void afterInsertSingle(Editable s) {
                if (!mIsSmartInput) {
                    return;
                }

                int year = parseInt(s, 0);
                int currentYear = getCurrentYear();

                if (s.length() == 2) {
                    // 19 and 20 are kept as possible starts of a four-digit year, so the user can
                    // keep typing.
                    if (year == 19 || year == 20) {
                        return;
                    }

                    // Two digits are read as a year in this century unless that year would lie in
                    // the future. For example, 85 becomes 1985 because 2085 is later than the
                    // current year.
                    if (year + 2000 > currentYear) {
                        s.insert(0, "19");
                    } else {
                        s.insert(0, "20");
                    }

                    focusNext(edtYear);
                } else if (s.length() == 4) {
                    // Focus advances only for a four-digit year strictly within the last hundred
                    // years and before the current year. Any other value keeps focus so the user
                    // can correct it.
                    if (year < currentYear && year > currentYear - 100) {
                        focusNext(edtYear);
                    }
                }
            }
        });
    }

    private int getCurrentYear() {
        GregorianCalendar date = new GregorianCalendar();
        // The current time comes from the injected TimeSource instead of the system clock. It is
        // read through a GregorianCalendar in the default time zone.
        date.setTimeInMillis(mTimeSource.getEpochMillis());
        return date.get(Calendar.YEAR);
    }

    private void focusNext(View view) {
        // Only a field that has focus hands it on, so text changes while the field is not focused
        // do not move focus.
        if (view.isFocused()) {
            View nextFocus = view.focusSearch(View.FOCUS_DOWN);
            if (nextFocus != null) {
                nextFocus.requestFocus();
            }
        }
    }

    /**
     * Parses the whole text and returns defaultValue for empty or non-numeric input.
     */
    private int parseInt(Editable s, int defaultValue) {
        try {
            return Integer.parseInt(s.toString());
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }
}
