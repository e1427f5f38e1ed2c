/*
 * Binds the date_time_picker layout, a LinearLayout root holding a NumberPicker and a TimePicker,
 * to typed fields. inflate builds the view and delegates to bind. bind checks both ids in order
 * and throws a NullPointerException naming the first absent one, so a constructed binding always
 * has both pickers.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.elnovel.mobitick.R;

import androidx.viewbinding.ViewBindings;

@SuppressWarnings("all")
public final class DateTimePickerBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NumberPicker datetimePickerDate;

  @NonNull
  public final TimePicker datetimePickerTime;

  private DateTimePickerBinding(@NonNull LinearLayout rootView,
      @NonNull NumberPicker datetimePickerDate, @NonNull TimePicker datetimePickerTime) {
    this.rootView = rootView;
    this.datetimePickerDate = datetimePickerDate;
    this.datetimePickerTime = datetimePickerTime;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DateTimePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DateTimePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets the parent supply layout params while the returned
    // view remains the layout's root. addView below does the attaching and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.date_time_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DateTimePickerBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so the message after the block names the view that was not
    // found. If datetime_picker_date is missing, datetime_picker_time is never searched.
    missingId: {
      id = R.id.datetime_picker_date;
      NumberPicker datetimePickerDate = ViewBindings.findChildViewById(rootView, id);
      if (datetimePickerDate == null) {
        break missingId;
      }

      id = R.id.datetime_picker_time;
      TimePicker datetimePickerTime = ViewBindings.findChildViewById(rootView, id);
      if (datetimePickerTime == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout whose root element is another type fails
      // here with ClassCastException.
      return new DateTimePickerBinding((LinearLayout) rootView, datetimePickerDate,
          datetimePickerTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
