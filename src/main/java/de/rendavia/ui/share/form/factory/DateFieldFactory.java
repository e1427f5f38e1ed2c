/*
 * Builds a date field inside a form as a grid of day choices, one for each day from the start of
 * the product's sale period to its end. create inflates the chooser layout and fills a
 * SimpleChoiceAdapter from DateChoices. It wraps the adapter in an EosChoiceFieldDelegate whose
 * validator turns out-of-range or unparsable values into the default, which is today's value or
 * empty. When there are more than twelve days, ExpandLogic makes expanding open a DatePickerDialog
 * limited to the same range, and writes the picked day back to the delegate. Values are stored as
 * yyyy-MM-dd text.
 */
package de.rendavia.ui.share.form.factory;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.text.format.DateUtils;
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
import de.rendavia.core.model.product.ProductDatePropertyType;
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
import de.rendavia.ui.share.widget.recycler.ItemPaddingDecoration;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.inject.Inject;

/**
 * A special factory for rendering Date choosers directly inside a form
 */
@Reusable
public class DateFieldFactory implements FieldFactory<ProductDatePropertyType> {
    /**
     * A fragment-scoped context used for inflation, label strings, date formatting and the picker
     * dialog.
     */
    private final Context mContext;
    /**
     * The clock for "today", for the picker's first shown day, and for RealProductSalePeriod.
     */
    private final TimeSource mTimeSource;
    private final EosChoiceFieldDelegateFactory mEosChoiceFieldDelegateFactory;
    /**
     * The column count of the GridLayoutManager.
     */
    private static final int CHOICES_PER_ROW = 4;
    /**
     * Passed to setClosedNumberOfElements. It equals CHOICES_PER_ROW, so the collapsed count
     * matches one grid row.
     */
    private static final int CLOSED_NUM_CHOICES = 4;
    /**
     * The minimum number of choices to actually render a datepicker instead
     * of rendering each choice in the EOS chooser
     */
    private static final int MIN_DATEPICKER_CHOICES = 12;

    @Inject
    DateFieldFactory(@InFragment Context context, TimeSource timeSource, EosChoiceFieldDelegateFactory eosChoiceFieldDelegateFactory) {
        mContext = context;
        mTimeSource = timeSource;
        mEosChoiceFieldDelegateFactory = eosChoiceFieldDelegateFactory;
    }

    @Override
    @SuppressLint("InflateParams")
    public FieldDelegate create(FieldIdent fieldIdentifier, ProductDatePropertyType propertyType, FormViewBuilder formViewBuilder) {
        // The call order on formViewBuilder is beginField, addView, endField. The container
        // returned here serves only as the inflation parent.
        ViewGroup groupContainer = formViewBuilder.beginField();

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // attachToRoot is false, so the container only supplies layout params, and the view is
        // attached through formViewBuilder.addView instead.
        View view = inflater.inflate(R.layout.ems_field_eos_chooser, groupContainer, false);
        formViewBuilder.addView(view);
        formViewBuilder.endField();

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        TextView errorTextView = (TextView) view.findViewById(R.id.tv_error);

        final TypedValue tmp = new TypedValue();
        // Resolves the theme's half side padding to pixels, using tmp as scratch, and applies it
        // as padding around each grid item.
        int decorationOffset = ThemeUtils.getDimensionPixelSize(mContext, R.attr.emsScreenSidePaddingHalf, tmp);
        recyclerView.addItemDecoration(new ItemPaddingDecoration(decorationOffset));
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, CHOICES_PER_ROW));
        final SimpleChoiceAdapter simpleChoiceAdapter = new SimpleChoiceAdapter(R.layout.ems_view_eos_choice_item_expander, R.layout.ems_view_eos_choice_item);
        simpleChoiceAdapter.setClosedNumberOfElements(CLOSED_NUM_CHOICES);

        // Computed once per field. The formatter, the validator and ExpandLogic below all share
        // this instance's format, bounds and default.
        final DateChoices choices = new DateChoices(formViewBuilder.getProduct(), propertyType);
        // Turns a stored yyyy-MM-dd value into localized month and day text, without the year
        // because of the format flags. Text that fails to parse is shown unchanged.
        simpleChoiceAdapter.setChoiceFormatter(new SimpleChoiceAdapter.ChoiceFormatter() {
            @Override
            public CharSequence format(FieldValue fv) {
                try {
                    final Date date = choices.getValueFormat().parse(fv.getText().toString());
                    return DateUtils.formatDateTime(mContext, date.getTime(), choices.getFormatFlags());
                } catch (ParseException e) {
                    return fv.getText();
                }
            }
        });
        simpleChoiceAdapter.setChoices(choices.getChoices());
        // Today's value if today lies inside the period, otherwise the empty FieldValue.
        simpleChoiceAdapter.setSelectedValue(choices.getDefaultValue());
        recyclerView.setAdapter(simpleChoiceAdapter);

        final EosChoiceFieldDelegate delegate = mEosChoiceFieldDelegateFactory.create(fieldIdentifier, recyclerView, simpleChoiceAdapter, errorTextView);
        // Parses the value and formats it again, so accepted text is always in canonical
        // yyyy-MM-dd form. SimpleDateFormat is lenient by default, so an overflowing month or day
        // rolls into a real date before the range check.
        delegate.setChoiceValidator(value -> {
            try {
                final Date date = choices.getValueFormat().parse(value.getText().toString());
                // The bounds are the start of the first listed day and the raw period end. For
                // example, if the range starts today and covers ten days, a value eleven days
                // ahead falls back to the default.
                if (date.getTime() < choices.getMinDate() || date.getTime() > choices.getMaxDate()) {
                    return choices.getDefaultValue();
                }
                return FieldValue.of(choices.getValueFormat().format(date));
            } catch (ParseException e) {
                return choices.getDefaultValue();
            }
        });

        // The comparison is strict: twelve days keep the plain grid, and thirteen or more add the
        // picker.
        if (choices.getChoices().size() > MIN_DATEPICKER_CHOICES) {
            // The instance is not stored here. It acts only through the expand listener that its
            // constructor registers on the delegate.
            new ExpandLogic(delegate, choices);
            simpleChoiceAdapter.setAlwaysExpandable(true);
        }

        return delegate;
    }

    /**
     * Computes, at construction, one Choice for each calendar day of the sale period, along with
     * the labels, the default value, the value format, the display flags and the min and max
     * bounds used by create.
     */
    private class DateChoices {
        /**
         * Stays empty unless today falls inside the period.
         */
        private FieldValue mDefaultValue = FieldValue.empty();
        private Choice mDefaultChoice;
        private final DateFormat mValueFormat;
        private int mFormatFlags;
        private List<Choice> mChoices;
        private long mMinDate;
        private long mMaxDate;

        public DateChoices(Product product, ProductDatePropertyType propertyType) {
            Calendar todayCalendar = new GregorianCalendar();
            long epochMillis = mTimeSource.getEpochMillis();
            todayCalendar.setTimeInMillis(epochMillis);
            // Midnight of today in the default time zone. It is compared exactly against each
            // listed day to find the today label and the default.
            CalendarUtils.setStartOfDay(todayCalendar);

            final long todayTS = (todayCalendar.getTimeInMillis());

            // Reuses the calendar to get tomorrow's midnight. Adding to DAY_OF_MONTH rolls over
            // month and year ends.
            todayCalendar.add(Calendar.DAY_OF_MONTH, 1);
            final long tomorrowTS = (todayCalendar.getTimeInMillis());

            // The sale period comes from the product and the property's own min and max dates. Its
            // min and max times drive the loop below.
            RealProductSalePeriod realProductSalePeriod = new RealProductSalePeriod(product, propertyType.getMinDate(), propertyType.getMaxDate(), mTimeSource);

            // The calendar is moved to the period start and cut to midnight, so each step lands on
            // a day boundary comparable to todayTS and tomorrowTS.
            todayCalendar.setTimeInMillis(realProductSalePeriod.getMinTime());
            CalendarUtils.setStartOfDay(todayCalendar);

            // Locale.US keeps the digits ASCII whatever the device locale. The time zone is taken
            // from the calendar, so a formatted value names the same day the loop is on.
            mValueFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            mValueFormat.setTimeZone(todayCalendar.getTimeZone());
            mFormatFlags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR;
            mChoices = new ArrayList<>();
            // The minimum is the start of the first day, while the maximum is the period end
            // without truncation. Both bound the validator and the date picker.
            mMinDate = todayCalendar.getTimeInMillis();
            mMaxDate = realProductSalePeriod.getMaxTime();

            // The end is inclusive: a day is listed when its midnight is at or before the period
            // end. For a period from noon today to 10:00 the day after tomorrow, three days are
            // listed. If the end comes before the first midnight, the list stays empty.
            while (todayCalendar.getTimeInMillis() <= realProductSalePeriod.getMaxTime()) {
                CharSequence dateString;
                Date date = todayCalendar.getTime();
                long dateLong = date.getTime();
                FieldValue fv = FieldValue.of(mValueFormat.format(date));
                // Exact millisecond equality picks the localized "today" and "tomorrow" labels.
                // Every other day gets a formatted month and day.
                if (dateLong == todayTS) {
                    dateString = mContext.getText(R.string.ems_eos_choice_today);
                } else if (dateLong == tomorrowTS) {
                    dateString = mContext.getText(R.string.ems_eos_choice_tomorrow);
                } else {
                    // A new Formatter on each call keeps earlier results from piling up in its
                    // buffer. The zone ID matches the calendar's, so the label shows the intended
                    // day.
                    dateString = DateUtils.formatDateRange(mContext, new Formatter(), dateLong, dateLong, mFormatFlags, todayCalendar.getTimeZone().getID()).toString();
                }
                Choice choice = new Choice(fv, dateString);
                mChoices.add(choice);
                // Only today's entry becomes the default, so a period that starts after today
                // leaves the default empty.
                if (dateLong == todayTS) {
                    mDefaultChoice = choice;
                    mDefaultValue = fv;
                }

                todayCalendar.add(Calendar.DAY_OF_MONTH, 1);
            }
        }

        @SuppressWarnings("unused")
        public Choice getDefaultChoice() {
            return mDefaultChoice;
        }

        public List<Choice> getChoices() {
            return mChoices;
        }

        public DateFormat getValueFormat() {
            return mValueFormat;
        }

        public int getFormatFlags() {
            return mFormatFlags;
        }

        public long getMinDate() {
            return mMinDate;
        }

        public long getMaxDate() {
            return mMaxDate;
        }

        public FieldValue getDefaultValue() {
            return mDefaultValue;
        }
    }

    /**
     * Simple switcher class that gets plugged into the delegate as well as handling
     * the DatePicker callback.
     */
    private class ExpandLogic implements DatePickerDialog.OnDateSetListener, EosExpandableChoiceAdapter.OnExpandListener {
        private final EosChoiceFieldDelegate mDelegate;
        private final DateChoices mChoices;

        /**
         * Registers itself on the delegate as the expand listener, the only link between this
         * object and the field.
         */
        public ExpandLogic(EosChoiceFieldDelegate delegate, DateChoices choices) {
            mDelegate = delegate;
            mChoices = choices;
            mDelegate.setExpandListener(this);
        }

        @Override
        public boolean onExpandedChanged(boolean expanded) {
            if (expanded) {
                // The picker starts on the clock's current day in the default zone. It is then
                // limited to the same min and max bounds the validator uses.
                Calendar calendar = new GregorianCalendar();
                calendar.setTimeInMillis(mTimeSource.getEpochMillis());
                int year = calendar.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, which is what DatePickerDialog expects.
                int month = calendar.get(Calendar.MONTH);
                int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dpd = new DatePickerDialog(mContext, this, year, month, dayOfMonth);
                dpd.getDatePicker().setMinDate(mChoices.getMinDate());
                dpd.getDatePicker().setMaxDate(mChoices.getMaxDate());
                dpd.show();
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // The picked year, month (zero-based, as Calendar uses) and day are applied to a UTC
            // calendar and cut to the start of that day. The result is formatted with
            // Iso8601.formatDay and set on the delegate.
            Calendar calendar = new GregorianCalendar();
            calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            CalendarUtils.setStartOfDay(calendar);

            FieldValue value = FieldValue.of(Iso8601.formatDay(calendar.getTime()));
            mDelegate.setValue(value);
        }
    }
}
