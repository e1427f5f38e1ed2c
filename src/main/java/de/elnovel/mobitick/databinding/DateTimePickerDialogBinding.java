/*
 * Wraps the date_time_picker_dialog layout, whose ConstraintLayout root contains a single
 * DateTimePickerView found by the datetimepicker id. Callers either inflate the layout here or
 * pass an existing root to bind. In both cases bind must find that one child, or it throws a
 * NullPointerException carrying the resource name.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.elnovel.mobitick.R;
import de.elnovel.mobitick.view.widget.DateTimePickerView;

import androidx.viewbinding.ViewBindings;

@SuppressWarnings("all")
public final class DateTimePickerDialogBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The app's own picker widget. A view with this id but a different class fails with
   * ClassCastException when bind assigns the lookup result.
   */
  @NonNull
  public final DateTimePickerView datetimepicker;

  private DateTimePickerDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull DateTimePickerView datetimepicker) {
    this.rootView = rootView;
    this.datetimepicker = datetimepicker;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DateTimePickerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DateTimePickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.date_time_picker_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DateTimePickerDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With only one required child, a failed lookup here is the only path to the throw below.
      id = R.id.datetimepicker;
      DateTimePickerView datetimepicker = ViewBindings.findChildViewById(rootView, id);
      if (datetimepicker == null) {
        break missingId;
      }

      return new DateTimePickerDialogBinding((ConstraintLayout) rootView, datetimepicker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
