package de.rendavia.ui.share.widget.picker;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import de.rendavia.ems.ui.R;

/**
 * This is a custom implementation of an alert dialog with a {@link TimePicker} that allows the user to select a
 * time.
 */

public class EosTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener,
        TimePicker.OnTimeChangedListener {
    /**
     * Bundle keys for the picker state kept across instance-state save and restore.
     */
    private static final String SAVE_HOUR = "hour";
    private static final String SAVE_MINUTE = "minute";
    private static final String SAVE_IS_24_HOUR = "is24hour";
    private static final String SAVE_MESSAGE = "message";

    private final TimePicker mTimePicker;
    private final OnTimeSetListener mTimeSetListener;
    private final TextView mTvMessage;

    /**
     * @param context        Parent.
     * @param callback       How parent is notified.
     * @param hourOfDay      The initial hour.
     * @param minute         The initial minute.
     * @param is24HourView   Whether this is a 24 hour view, or AM/PM.
     */
    public EosTimePickerDialog(Context context, OnTimeSetListener callback, int hourOfDay, int minute,
                               boolean is24HourView) {
        // Theme 0 means the dialog theme is resolved from the context.
        this(context, 0, callback, hourOfDay, minute, is24HourView);
    }

    /**
     * A resId of 0 is resolved from the context theme: timePickerDialogTheme on Lollipop and
     * later, alertDialogTheme before. If the attribute cannot be resolved, 0 is returned.
     */
    private static int resolveDialogTheme(Context context, int resId) {
        if (resId == 0) {
            final TypedValue outValue = new TypedValue();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                context.getTheme().resolveAttribute(android.R.attr.timePickerDialogTheme, outValue, true);
            } else {
                context.getTheme().resolveAttribute(android.R.attr.alertDialogTheme, outValue, true);
            }
            return outValue.resourceId;
        } else {
            return resId;
        }
    }

    /**
     * @param context        Parent.
     * @param theme          The theme to apply to this dialog.
     * @param callBack       How parent is notified.
     * @param hourOfDay      The initial hour.
     * @param minute         The initial minute.
     * @param is24HourView   Whether this is a 24 hour view, or AM/PM.
     */
    public EosTimePickerDialog(Context context, int theme, OnTimeSetListener callBack, int hourOfDay,
                               int minute, boolean is24HourView) {
        super(context, resolveDialogTheme(context, theme));

        mTimeSetListener = callBack;

        // After super, getContext is the themed dialog context, so inflation and button strings
        // use the dialog theme.
        Context themeContext = getContext();
        LayoutInflater inflater = LayoutInflater.from(themeContext);
        // No root is passed because setView attaches the layout to the dialog.
        View view = inflater.inflate(R.layout.ems_eos_time_picker_dialog, null);
        setView(view);

        // Both buttons send their clicks to this class's onClick.
        setButton(DialogInterface.BUTTON_POSITIVE, themeContext.getString(R.string.ems_btn_ok), this);
        setButton(DialogInterface.BUTTON_NEGATIVE, themeContext.getString(R.string.ems_btn_cancel), this);

        mTimePicker = (TimePicker) view.findViewById(R.id.timePicker);
        mTimePicker.setIs24HourView(is24HourView);
        mTimePicker.setCurrentHour(hourOfDay);
        mTimePicker.setCurrentMinute(minute);
        mTimePicker.setOnTimeChangedListener(this);

        mTvMessage = (TextView) view.findViewById(R.id.tv_message);
        // The message stays hidden until setMessage is given non-null text.
        mTvMessage.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        super.show();

        // Must run after super.show, because getButton returns the button only once the dialog is
        // created. The stock button handler always dismisses. This one calls onClick directly, so
        // the dialog stays open when the listener returns false.
        final Button btn = getButton(DialogInterface.BUTTON_POSITIVE);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EosTimePickerDialog.this.onClick(EosTimePickerDialog.this, DialogInterface.BUTTON_POSITIVE);
            }
        });
    }

    @Override
    public void setMessage(CharSequence msg) {
        // Null hides the message view.
        mTvMessage.setVisibility(msg != null ? View.VISIBLE : View.GONE);
        mTvMessage.setText(msg);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                boolean result = true;
                // With no listener set, the positive button always dismisses.
                if (mTimeSetListener != null) {
                    result = mTimeSetListener.onTimeSet(this, mTimePicker.getCurrentHour(), mTimePicker
                            .getCurrentMinute());
                }
                if (result) {
                    dismiss();
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                cancel();
                break;
        }
    }

    /**
     * Live changes are ignored. The time is read only when the positive button is pressed.
     */
    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
    }

    /**
     * Listens for time being set.
     */
    public interface OnTimeSetListener {

        /**
         * @param view       EosTimePicker used
         * @param hourOfDay  Hour that was set
         * @param minute     Minute that was set
         * @return true if the dialog should be closed, false otherwise.
         */
        boolean onTimeSet(EosTimePickerDialog view, int hourOfDay, int minute);
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        state.putInt(SAVE_HOUR, mTimePicker.getCurrentHour());
        state.putInt(SAVE_MINUTE, mTimePicker.getCurrentMinute());
        state.putBoolean(SAVE_IS_24_HOUR, mTimePicker.is24HourView());
        // The message is saved only while it is shown. On restore, a missing key reads as null and
        // hides the message.
        if (mTvMessage.isShown()) {
            state.putCharSequence(SAVE_MESSAGE, mTvMessage.getText());
        }
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Missing keys read as 0.
        int hour = savedInstanceState.getInt(SAVE_HOUR);
        int minute = savedInstanceState.getInt(SAVE_MINUTE);
        // This runs after super, so these values are applied last.
        mTimePicker.setIs24HourView(savedInstanceState.getBoolean(SAVE_IS_24_HOUR));
        mTimePicker.setCurrentHour(hour);
        mTimePicker.setCurrentMinute(minute);
        setMessage(savedInstanceState.getCharSequence(SAVE_MESSAGE));
    }

    /**
     * Get the time picker used in this dialog.
     */
    public TimePicker getTimePicker() {
        return mTimePicker;
    }

    /**
     * Get the message shown in this dialog.
     */
    public CharSequence getMessage() {
        // Returns null whenever the message view is not shown, including before the dialog is
        // displayed.
        return mTvMessage.isShown() ? mTvMessage.getText() : null;
    }

    /**
     * Sets the current time.
     *
     * @param hourOfDay     The current hour
     * @param minuteOfHour  The current minute
     */
    public void updateTime(int hourOfDay, int minuteOfHour) {
        mTimePicker.setCurrentHour(hourOfDay);
        mTimePicker.setCurrentMinute(minuteOfHour);
    }
}
