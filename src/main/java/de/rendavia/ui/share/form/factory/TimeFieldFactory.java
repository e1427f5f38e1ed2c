/*
 * Builds the form field for a date-time product property. The field is a grid of three preset
 * choices: now, in 5 minutes and in 15 minutes. Expanding the grid opens pickers for a custom
 * moment instead. create() inflates the view and wires the adapter. TimeChoices works out the
 * allowed time range once, from the clock and the product's sale period. ExpandLogic shares that
 * range and a calendar across the date dialog, the time dialog and value validation. Presets are
 * stored as ISO 8601 duration strings, and picked moments are stored as ISO 8601 date-time
 * strings.
 */
package de.rendavia.ui.share.form.factory;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dagger.Reusable;

import de.rendavia.common.CalendarUtils;
import de.rendavia.common.Iso8601;
import de.rendavia.common.time.TimeSource;
import de.rendavia.core.di.scope.InFragment;
import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.form.value.FieldValue;
import de.rendavia.core.model.product.Product;
import de.rendavia.core.model.product.ProductDateTimePropertyType;
import de.rendavia.core.product.RealProductSalePeriod;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.model.share.form.choice.Choice;
import de.rendavia.ui.share.form.FieldFactory;
import de.rendavia.ui.share.form.FormViewBuilder;
import de.rendavia.ui.share.form.api.FieldDelegate;
import de.rendavia.ui.share.utils.ThemeUtils;
import de.rendavia.ui.share.widget.choice.EosExpandableChoiceAdapter;
import de.rendavia.ui.share.widget.choice.SimpleChoiceAdapter;
import de.rendavia.ui.share.widget.delegate.EosChoiceFieldDelegate;
import de.rendavia.ui.share.widget.delegate.EosChoiceFieldDelegateFactory;
import de.rendavia.ui.share.widget.picker.EosTimePickerDialog;
import de.rendavia.ui.share.widget.recycler.ItemPaddingDecoration;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.inject.Inject;

@Reusable
public class TimeFieldFactory implements FieldFactory<ProductDateTimePropertyType> {

    /**
     * Fragment-scoped context, used for inflating views, reading strings and theme attributes, and
     * creating dialogs.
     */
    private final Context mContext;
    /**
     * Single source of "now", read whenever the choices are built and each time the picker is
     * opened.
     */
    private final TimeSource mTimeSource;
    private final EosChoiceFieldDelegateFactory mEosChoiceFieldDelegateFactory;

    @Inject
    TimeFieldFactory(@InFragment Context context, TimeSource timeSource, EosChoiceFieldDelegateFactory eosChoiceFieldDelegateFactory) {
        mContext = context;
        mTimeSource = timeSource;
        mEosChoiceFieldDelegateFactory = eosChoiceFieldDelegateFactory;
    }

    @Override
    public FieldDelegate create(FieldIdent fieldIdent,
                                ProductDateTimePropertyType field,
                                FormViewBuilder formViewBuilder) {
        // The chooser view is added between beginField() and endField(), so it becomes this
        // field's only content.
        ViewGroup fieldView = formViewBuilder.beginField();

        View eosChooserView = LayoutInflater.from(mContext).inflate(R.layout.ems_field_eos_chooser, fieldView, false);
        formViewBuilder.addView(eosChooserView);

        formViewBuilder.endField();

        TextView errorView = eosChooserView.findViewById(R.id.tv_error);
        RecyclerView recyclerView = eosChooserView.findViewById(R.id.recyclerview);

        SimpleChoiceAdapter choiceAdapter = new SimpleChoiceAdapter(R.layout.ems_view_eos_choice_item_expander, R.layout.ems_view_eos_choice_item);
        // Four closed elements and four grid columns mean the three presets fit on one row.
        choiceAdapter.setClosedNumberOfElements(4);
        // Keeps the expander item shown even though there are fewer choices than the closed count;
        // tapping it is what opens the pickers.
        choiceAdapter.setAlwaysExpandable(true);

        int halfPadding = ThemeUtils.getDimensionPixelSize(mContext, R.attr.emsScreenSidePaddingHalf, new TypedValue());
        recyclerView.addItemDecoration(new ItemPaddingDecoration(halfPadding));
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        recyclerView.setAdapter(choiceAdapter);

        // The time range and the "next day" boundary are frozen here, at the moment the field is
        // built, not when a value is chosen.
        final TimeChoices choices = new TimeChoices(formViewBuilder.getProduct(), field);
        choiceAdapter.setChoices(choices.getChoices());
        choiceAdapter.setSelectedChoice(choices.getDefaultChoice());

        EosChoiceFieldDelegate delegate = mEosChoiceFieldDelegateFactory.create(fieldIdent, recyclerView, choiceAdapter, errorView);

        // Registers itself on the delegate as validator and expand listener in its constructor, so
        // no reference needs to be kept.
        new ExpandLogic(delegate, choices);

        choiceAdapter.setChoiceFormatter(new SimpleChoiceAdapter.ChoiceFormatter() {
            @Override
            public CharSequence format(FieldValue value) {
                long timestamp;
                try {
                    // Preset duration strings and anything else that is not a date-time end up in
                    // the catch block, and null is returned.
                    timestamp = Iso8601.parseDateTime(value.getString()).getTime();
                } catch (ParseException e) {
                    return null;
                }

                StringBuilder builder = new StringBuilder();
                // Moments from tomorrow onward get a short date line above the time; same-day
                // moments show only the time.
                if (timestamp >= choices.getNextDayStartTime()) {
                    final int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH;
                    builder.append(DateUtils.formatDateTime(mContext, timestamp, flags));
                    builder.append("\n");
                }
                return builder.append(DateUtils.formatDateTime(mContext, timestamp, DateUtils.FORMAT_SHOW_TIME));
            }
        });

        return delegate;
    }

    /**
     * Shares one calendar between the date and time dialogs, so the date picked in the first
     * dialog is kept when the second sets hour and minute.
     */
    private class ExpandLogic implements EosChoiceFieldDelegate.ChoiceValidator,
            EosExpandableChoiceAdapter.OnExpandListener {
        private final EosChoiceFieldDelegate mDelegate;
        private final Calendar mCalendar = new GregorianCalendar();
        private final TimeChoices mChoices;

        ExpandLogic(EosChoiceFieldDelegate delegate, TimeChoices choices) {
            mDelegate = delegate;
            mChoices = choices;
            mDelegate.setChoiceValidator(this);
            mDelegate.setExpandListener(this);
        }

        @Override
        public boolean onExpandedChanged(boolean expanded) {
            // Each time the field is expanded, the pickers restart from the current minute,
            // dropping any earlier picked date or time.
            mCalendar.setTimeInMillis(mTimeSource.getEpochMillis());
            CalendarUtils.setStartOfMinute(mCalendar);

            // If the sale period ends before tomorrow's midnight, only a time is needed; otherwise
            // the date is picked first and then the time.
            if (mChoices.isSameDay()) {
                showTimePicker();
            } else {
                showDatePicker();
            }

            // Returns true whether the field is expanding or collapsing, because every call just
            // opens a picker.
            return true;
        }

        @Override
        public FieldValue validate(FieldValue newValue) {
            String txtValue = newValue.getString();
            // The three preset durations are accepted unchanged, without a range check.
            if("PT0M".equals(txtValue) || "PT5M".equals(txtValue) || "PT15M".equals(txtValue)) {
                return newValue;
            }

            long timestamp;
            try {
                timestamp = Iso8601.parseDateTime(newValue.getString()).getTime();
            } catch (ParseException e) {
                // A value that cannot be parsed falls back to the "now" preset rather than being
                // rejected.
                return mChoices.getDefaultChoice().getValue();
            }

            // Moments before the minute the field was built are replaced by the "now" preset. For
            // example, if it was built at 14:37, a stored 14:30 becomes "PT0M".
            if (timestamp < mChoices.getMinTime()) {
                return mChoices.getDefaultChoice().getValue();
            }

            return newValue;
        }

        private void showDatePicker() {
            DateDialogListener listener = new DateDialogListener();
            DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, listener,
                    mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                    mCalendar.get(Calendar.DAY_OF_MONTH));
            // Both limits confine the selectable dates, but the time chosen afterwards is checked
            // again in onTimeSet.
            datePickerDialog.getDatePicker().setMinDate(mChoices.getMinTime());
            datePickerDialog.getDatePicker().setMaxDate(mChoices.getMaxTime());
            datePickerDialog.setOnCancelListener(listener);
            // The listener is registered for both cancel and dismiss, because dismiss also fires
            // after a cancel; the flags tell the two cases apart.
            datePickerDialog.setOnDismissListener(listener);
            datePickerDialog.show();
        }

        private void showTimePicker() {
            TimeDialogListener listener = new TimeDialogListener();
            new EosTimePickerDialog(mContext, listener, mCalendar.get(Calendar.HOUR_OF_DAY),
                    mCalendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(mContext)).show();
        }

        private final class DateDialogListener implements DatePickerDialog.OnDateSetListener,
                DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {

            private boolean mDateSet;
            private boolean mClosed;

            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Only the date fields change; hour and minute remain the current minute loaded on
                // expand, so the time dialog opens showing them.
                mCalendar.set(year, month, dayOfMonth);
                mDateSet = true;
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                mClosed = true;
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                // The time dialog opens only if a date was set and the dialog was not cancelled,
                // for example not after a back press.
                if (mClosed || !mDateSet) {
                    return;
                }
                showTimePicker();
            }
        }

        private final class TimeDialogListener implements EosTimePickerDialog.OnTimeSetListener {

            @Override
            public boolean onTimeSet(EosTimePickerDialog dialog, int hourOfDay, int minute) {
                mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                mCalendar.set(Calendar.MINUTE, minute);

                // A time past the sale period's end is not stored; the dialog shows the formatted
                // limit in the error colour and false is returned.
                if (mCalendar.getTimeInMillis() > mChoices.getMaxTime()) {
                    dialog.setMessage(formatTimeLimitMessage());
                    return false;
                }

                // A time earlier than the minimum is raised to it. If the field was built at 14:37
                // and 14:10 today is picked, the stored value is 14:37.
                if (mCalendar.getTimeInMillis() < mChoices.getMinTime()) {
                    mCalendar.setTimeInMillis(mChoices.getMinTime());
                }

                mDelegate.setValue(FieldValue.of(Iso8601.formatDateTime(mCalendar.getTime())));
                return true;
            }

            private CharSequence formatTimeLimitMessage() {
                final int flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH;
                String formattedTime = DateUtils.formatDateTime(mContext, mChoices.getMaxTime(), flags);
                String messageFormat = mContext.getString(R.string.ems_eos_datetime_maximum_toast, formattedTime);
                SpannableString message = new SpannableString(messageFormat);
                int errorColor = ThemeUtils.getColor(mContext, R.attr.emsErrorTextColor, new TypedValue());
                message.setSpan(new ForegroundColorSpan(errorColor), 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return message;
            }
        }
    }

    private class TimeChoices {

        /**
         * mMinTime is the build moment rounded down to the whole minute; only mMaxTime comes from
         * the sale period.
         */
        private final long mMinTime, mMaxTime;
        private final long mNextDayStartTime;
        private final boolean mIsSameDay;
        private final List<Choice> mChoices;
        private final Choice mDefaultChoice;

        private TimeChoices(Product product, ProductDateTimePropertyType property) {
            // Only the maximum of this period is used; the lower bound is always the current
            // minute.
            RealProductSalePeriod expanded =
                    new RealProductSalePeriod(product, property.getMinDate(), property.getMaxDate(), mTimeSource);

            Calendar calendar = new GregorianCalendar();
            calendar.setTimeInMillis(mTimeSource.getEpochMillis());
            CalendarUtils.setStartOfMinute(calendar);

            mMinTime = calendar.getTimeInMillis();
            mMaxTime = expanded.getMaxTime();

            calendar.setTimeInMillis(mTimeSource.getEpochMillis());
            // Midnight at the start of today plus one calendar day gives the start of tomorrow in
            // local time, including across month ends.
            CalendarUtils.setStartOfDay(calendar);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            mNextDayStartTime = calendar.getTimeInMillis();

            // True when the last allowed moment is still today. For example, with a maximum of
            // 23:30 built at 22:10, no date dialog is shown.
            mIsSameDay = expanded.getMaxTime() < mNextDayStartTime;

            mChoices = new ArrayList<>();

            String label = mContext.getString(R.string.ems_eos_choice_now);
            Choice choice = new Choice(FieldValue.of("PT0M"), label);
            mChoices.add(choice);
            // "Now" is the default selection and the fallback that validate() returns for invalid
            // or past values.
            mDefaultChoice = choice;

            int interval = 5;
            label = mContext.getString(R.string.ems_eos_choice_in_x_min, interval);
            choice = new Choice(FieldValue.of("PT5M"), label);
            mChoices.add(choice);

            interval = 15;
            label = mContext.getString(R.string.ems_eos_choice_in_x_min, interval);
            choice = new Choice(FieldValue.of("PT15M"), label);
            mChoices.add(choice);
        }

        public List<Choice> getChoices() {
            return mChoices;
        }

        public Choice getDefaultChoice() {
            return mDefaultChoice;
        }

        public long getMinTime() {
            return mMinTime;
        }

        public long getMaxTime() {
            return mMaxTime;
        }

        public long getNextDayStartTime() {
            return mNextDayStartTime;
        }

        public boolean isSameDay() {
            return mIsSameDay;
        }
    }
}
